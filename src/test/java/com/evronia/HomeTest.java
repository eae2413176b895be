/*
 * Drives the home tab and the screens reached from it: the launcher's four tabs, the home page's
 * categories, sections and banner carousel, the offline fallback to cached index data, and
 * sharing. home() starts the tab and returns once the main layout is visible or a toast has shown,
 * so each test after it sees a settled first load. offline() changes the JVM-wide http.proxyPort
 * for the length of one step and puts it back in finally, so requests inside the step fail while
 * the rest of the test stays online. Taps on banners, categories and section items are checked
 * through the intent each one starts.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.evronia.application.MyApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric so activities, views, toasts and started intents can be driven and inspected
 * without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The home grid's category labels in display order; the expected grid text is each label
	 * followed by a newline, so ten labels give ten lines.
	 */
	private static final String[] CATEGORIES = { "大理石", "花岗岩", "玉石", "岗石", "异型", "机械工具", "特价", "新货", "供求", "VIP企业" };

	/** The home tab once its index data has filled the screen (or the network toast came). */
	private static FirstActivity home() {
		// Either condition ends the wait, so the same helper also serves the offline tests, where
		// ll_first stays gone and only the network toast shows.
		FirstActivity first = startTab(FirstActivity.class);
		waitFor(() -> first.findViewById(R.id.ll_first).getVisibility() == View.VISIBLE
				|| ShadowToast.getTextOfLatestToast() != null);
		return first;
	}

	/**
	 * Each section container holds a fragment with its own gd_lei grid, the same id as the home
	 * page's category grid, so the lookup starts from the container to keep the two apart; it can
	 * be null before the fragment's view exists, which is why callers check for null first.
	 */
	private static ViewGroup grid(Activity a, int container) {
		return (ViewGroup) a.findViewById(container).findViewById(R.id.gd_lei);
	}

	private static void offline(Runnable step) {
		// The current port is read first so finally can restore it even when an assertion inside
		// step throws; without that, later tests in the same JVM would also run offline.
		String port = System.getProperty("http.proxyPort");
		// Port 1 makes requests routed through the proxy fail to connect, which the screens report
		// as a network error.
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void startOpensTheFourTabs() throws Exception {
		// The launcher activity is resolved through the package manager rather than named, so the
		// test also checks that the manifest's launch entry is the tabbed MainActivity cast below.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.evronia");
		Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
		TabHost tabs = ((MainActivity) main).getTabHost();
		// Tags are spelled as the tab host registers them; tags[i] pairs with screens[i].
		String[] tags = { "first", "second", "fouth", "fifth" };
		Class<?>[] screens = { FirstActivity.class, SecondActivity.class, FouthActivity.class, FifthActivity.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(screens[i].getName(), shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent()
					.getComponent().getClassName());
		}
		// The home tab is the current one right after launch.
		assertEquals("首页", shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorLabel());
		assertTrue(main.getApplication() instanceof MyApplication);
		// The application's static Userinfo must be the very preferences file named Userinfo, so
		// values written through getSharedPreferences are seen there; a fresh start is logged out.
		assertSame(main.getSharedPreferences("Userinfo", 0), MyApplication.Userinfo);
		assertFalse(MyApplication.Userinfo.getBoolean("isLogin", false));
	}

	@Test
	public void homePageFillsAndFallsBackToTheCache() {
		FirstActivity first = home();
		// A successful online load shows no toast, and the carousel below holds four banners.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(4, ((ViewGroup) first.findViewById(R.id.viewPager_menu)).getChildCount());
		ViewGroup cells = (ViewGroup) first.findViewById(R.id.gd_lei);
		assertEquals(String.join("\n", CATEGORIES) + "\n", text(cells));
		// sections[i], containers[i] and sizes[i] go together: section i is visible and its grid
		// holds sizes[i] items, e.g. con2 holds three, one of them 东方石材集团.
		int[] sections = { R.id.rl_01, R.id.rl_02, R.id.rl_03, R.id.rl_04 };
		int[] containers = { R.id.con0, R.id.con1, R.id.con2, R.id.con3 };
		int[] sizes = { 4, 4, 3, 3 };
		for (int i = 0; i < 4; i++) {
			// Copied into an effectively final local so the lambdas can capture it.
			int c = containers[i];
			// The fragments fill their grids after the page itself, so each container is awaited
			// on its own.
			waitFor(() -> grid(first, c) != null && grid(first, c).getChildCount() > 0);
			assertEquals(View.VISIBLE, first.findViewById(sections[i]).getVisibility());
			assertEquals(sizes[i], grid(first, c).getChildCount());
		}
		assertTrue(text(grid(first, R.id.con2)).contains("东方石材集团"));
		// All text on screen while online, compared below with what the cached render shows.
		String online = text(first.findViewById(R.id.ll_first).getRootView());

		offline(() -> {
			// A second home screen started offline must show the network toast yet render the same
			// text from the data cached by the online load above; it waits for con3, the last
			// container, before comparing.
			FirstActivity cached = home();
			assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
			waitFor(() -> grid(cached, R.id.con3) != null && grid(cached, R.id.con3).getChildCount() > 0);
			assertEquals(online, text(cached.findViewById(R.id.ll_first).getRootView()));
			assertEquals(4, ((ViewGroup) cached.findViewById(R.id.viewPager_menu)).getChildCount());
		});
	}

	@Test
	public void offlineWithNothingCachedShowsOnlyTheToast() {
		offline(() -> {
			// With no online load earlier in this test nothing is cached, so the layout and
			// sections stay GONE, the carousel is empty and con0 gets no fragment.
			FirstActivity first = home();
			assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, first.findViewById(R.id.ll_first).getVisibility());
			assertEquals(View.GONE, first.findViewById(R.id.rl_01).getVisibility());
			assertEquals(0, ((ViewGroup) first.findViewById(R.id.viewPager_menu)).getChildCount());
			assertNull(first.getSupportFragmentManager().findFragmentById(R.id.con0));
		});
	}

	/** Taps the carousel's four seed banners (web, product, two companies) and checks where each goes. */
	private static void tapBanners(Activity screen, ViewGroup carousel, String host) {
		waitFor(() -> carousel.getChildCount() == 4);
		carousel.getChildAt(0).performClick();
		Intent web = nextStarted(screen);
		assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("详情", web.getStringExtra("title"));
		assertEquals("http://www.shop-portal.example/h5/news/1.html", web.getStringExtra("url"));
		carousel.getChildAt(1).performClick();
		Intent product = nextStarted(screen);
		assertEquals(ShangpinDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("id"));
		carousel.getChildAt(2).performClick();
		// The arguments follow the company screen's extras: id, index_type, name, then the full
		// image URL.
		assertOpensCompany(nextStarted(screen), "3", "1", "鑫源花岗岩厂", host + "upload/banner3.png");
		carousel.getChildAt(3).performClick();
		assertOpensCompany(nextStarted(screen), "2", "0", "华盛大理石有限公司", host + "upload/banner4.png");
	}

	private static ViewGroup listBanner(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.xlistView);
		waitFor(() -> rows(list) > 0);
		// These list screens carry the carousel inside a list row, so the view for adapter
		// position 1 is built straight from the adapter once the list has rows.
		return (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.viewPager_menu);
	}

	@Test
	public void bannerTapOpensItsTarget() {
		FirstActivity first = home();
		tapBanners(first, (ViewGroup) first.findViewById(R.id.viewPager_menu), "http://www.shop-portal.example/");
		VipCompListActivity vip = start(VipCompListActivity.class);
		// Same four banners on the VIP company list and the search list; only the VIP list
		// resolves images against the other portal host.
		tapBanners(vip, listBanner(vip), "http://www.portal.example/");
		CompListForSearchActivity search = start(CompListForSearchActivity.class,
				new Intent().putExtra("name", "雅士白"));
		tapBanners(search, listBanner(search), "http://www.shop-portal.example/");
	}

	@Test
	public void categoryTapOpensItsList() {
		FirstActivity first = home();
		ViewGroup cells = (ViewGroup) first.findViewById(R.id.gd_lei);
		String[] names = { "大理石", "特价", "新货", "供求", "VIP企业" };
		Class<?>[] targets = { ShangpinListActivity.class, TejiaShangpinListActivity.class,
				TejiaShangpinListActivity.class, GongQiuActivity.class, VipCompListActivity.class };
		// Parallel arrays: tapping names[i] starts targets[i] with extras[i] given as key=value,
		// or with no extras at all when null; 特价 and 新货 open the same special-price list and
		// differ only by flag 1 and 2.
		String[] extras = { "id=1", "flag=1", "flag=2", null, null };
		for (int i = 0; i < names.length; i++) {
			((View) withText(cells, names[i]).getParent()).performClick();
			Intent next = nextStarted(first);
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			if (extras[i] == null) {
				assertNull(next.getExtras());
			} else {
				// e.g. flag=2 splits into key flag and value 2.
				String[] kv = extras[i].split("=");
				assertEquals(kv[1], next.getStringExtra(kv[0]));
			}
		}
	}

	@Test
	public void sectionItemOpensItsCompany() {
		FirstActivity first = home();
		// Waits for all four items of section 0 and, below, for the item's image, so the click
		// acts on a finished cell whose only text is the company name.
		waitFor(() -> grid(first, R.id.con0) != null && grid(first, R.id.con0).getChildCount() == 4);
		View item = grid(first, R.id.con0).getChildAt(1);
		ImageView img = (ImageView) item.findViewById(R.id.img);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		assertEquals("华盛大理石有限公司\n", text(item));
		item.performClick();
		assertOpensCompany(nextStarted(first), "2", "0", "华盛大理石有限公司", "http://www.shop-portal.example/upload/company2.png");
	}

	private static void assertShared(Activity screen, String title, String text) {
		// The share is a chooser wrapping a send intent: subject is the title, text starts with
		// the given prefix, and the stream is a non-empty jpg under /mnt/sdcard/evronia named by
		// digits.
		Intent chooser = nextStarted(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
		String path = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
		assertTrue(path, path.matches("/mnt/sdcard/evronia/\\d+\\.jpg"));
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void shareSendsPictureTextAndLink() {
		FirstActivity first = home();
		first.findViewById(R.id.iv_share).performClick();
		// The home screen shares the app name and the download link; the company screen below puts
		// its own name first and links its company page by id.
		assertShared(first, "全石通", "全石通#http://www.shop-portal.example/download/download.html");

		CompActivity comp = start(CompActivity.class, new Intent().putExtra("id", "3").putExtra("index_type", "1")
				.putExtra("name", "鑫源花岗岩厂").putExtra("img", "http://www.stonehub.example/upload/company3.png"));
		// The company screen is shared only after its carousel holds both images.
		waitFor(() -> ((ViewGroup) comp.findViewById(R.id.viewPager_menu)).getChildCount() == 2);
		comp.findViewById(R.id.iv_share).performClick();
		assertShared(comp, "鑫源花岗岩厂#全石通", "鑫源花岗岩厂#全石通#http://www.stonehub.example/h5/company.html?id=3");

		offline(() -> {
			first.findViewById(R.id.iv_share).performClick();
			// Offline, sharing ends in its own failure toast.
			waitFor(() -> "网络连接出错，分享失败".equals(ShadowToast.getTextOfLatestToast()));
		});
	}
}
