/*
 * Robolectric tests of CompActivity, ShangpinDetailActivity, VipCompListActivity and
 * WebDetailActivity. company() builds the Intent a company page starts from. checkMenu and
 * callDialog follow each menu button to what it opens: four web pages built from the company id,
 * the product list and a call. Server answers run on the main looper, so tests wait for a picture,
 * rows or a toast before asserting. One test taps right after create(), before any answer has
 * arrived.
 */
package com.evronia;

import static com.evronia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Company page, product detail, VIP companies and the web page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

	/**
	 * The toast the menu buttons must show while their links are still missing.
	 */
	private static final String NET = "网络异常，请检查网络后重试";

	private static Intent company(String id, String indexType) {
		// name and img are built from the id, so every expected title and picture can be derived
		// from the id alone.
		return new Intent().putExtra("id", id).putExtra("index_type", indexType).putExtra("name", "公司" + id)
				.putExtra("img", "http://www.stonehub.example/upload/company" + id + ".png");
	}

	/** Waits until the server's picture replaces the layout's placeholder. */
	private static void waitForPicture(ImageView view) {
		// Any drawable not built from the shouyedaijitu placeholder counts as the loaded picture.
		waitFor(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != R.drawable.shouyedaijitu);
	}

	private static void assertShown(View shown, View hidden) {
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.GONE, hidden.getVisibility());
	}

	/** Taps each button of the menu by its label and checks the page it opens. */
	private static void checkMenu(CompActivity comp, int menuId, String id) {
		View menu = comp.findViewById(menuId);
		String[][] pages = { { "公司详情", "/company" }, { "资源储备", "/resources" }, { "生产设备", "/equipment" },
				{ "工程案例", "/cases" } };
		for (String[] page : pages) {
			withText(menu, page[0]).performClick();
			Intent web = nextStarted(comp);
			assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(page[0], web.getStringExtra("title"));
			assertEquals("http://www.stonehub.example/h5" + page[1] + ".html?id=" + id, web.getStringExtra("url"));
		}
		withText(menu, "产品").performClick();
		Intent products = nextStarted(comp);
		assertEquals(ShangpinListforComActivity.class.getName(), products.getComponent().getClassName());
		assertEquals(id, products.getStringExtra("id"));
		withText(menu, "电话").performClick();
		// The number is expected to be "0595-8600000" plus the id, so id 3 gives 0595-86000003.
		callDialog(comp, "0595-8600000" + id);
	}

	/** The call dialog shows the number; its button starts the call. */
	private static void callDialog(Activity screen, String phone) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(phone, ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
		// button1 is the dialog's positive button, which must start the call.
		dialog.findViewById(android.R.id.button1).performClick();
		Intent call = nextStarted(screen);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void companyPageShowsTitlePicturesAndNewMenuWhoseButtonsOpenTheirPages() {
		CompActivity comp = start(CompActivity.class, company("3", "1"));
		ViewGroup carousel = comp.findViewById(R.id.viewPager_menu);
		// Two carousel pages are expected for company 3.
		waitFor(() -> carousel.getChildCount() == 2);
		assertEquals("公司3", ((TextView) comp.findViewById(R.id.tv_title)).getText().toString());
		assertShown(comp.findViewById(R.id.ll_new), comp.findViewById(R.id.ll_old));
		checkMenu(comp, R.id.ll_new, "3");
	}

	@Test
	public void indexTypeZeroShowsTheOldMenuWithItsPictureAndLinksAnythingElseTheNewOne() {
		CompActivity old = start(CompActivity.class, company("2", "0"));
		waitForPicture(old.findViewById(R.id.img));
		// index_type "0" must show ll_old with its picture; "1" and a missing extra must both show
		// ll_new.
		assertShown(old.findViewById(R.id.ll_old), old.findViewById(R.id.ll_new));
		checkMenu(old, R.id.ll_old, "2");

		CompActivity missing = start(CompActivity.class, company("5", null));
		assertShown(missing.findViewById(R.id.ll_new), missing.findViewById(R.id.ll_old));
	}

	@Test
	public void menuButtonsGiveTheNetworkToastUntilTheSixLinksArrive() {
		int[] buttons = { R.id.home_promote_button00, R.id.home_promote_button01, R.id.home_promote_button02,
				R.id.home_promote_button03, R.id.home_promote_button04, R.id.home_promote_button05, R.id.zhuyeico_02,
				R.id.zhuyeico_04, R.id.zhuyeico_06, R.id.zhuyeico_10, R.id.zhuyeico_11, R.id.zhuyeico_12 };
		// created only: the server's answer waits in the main looper, so these taps come before it
		CompActivity early = Robolectric.buildActivity(CompActivity.class, company("3", "1")).create().get();
		for (int id : buttons) {
			early.findViewById(id).performClick();
		}
		// Six home_promote and six zhuyeico buttons give twelve taps, and each must toast while
		// none starts a screen or opens a dialog.
		assertEquals(buttons.length, ShadowToast.shownToastCount());
		assertEquals(NET, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(early).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());

		// an unknown company: the server's message, and the buttons stay without links
		CompActivity unknown = start(CompActivity.class, company("999", "1"));
		waitFor(() -> "公司不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A company the server does not know must leave the links unset, so a later tap still
		// gives the network toast.
		unknown.findViewById(R.id.home_promote_button03).performClick();
		assertEquals(NET, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unknown).getNextStartedActivity());
	}

	@Test
	public void productDetailShowsHeaderAndPagedSellersWithCallMapAndCompanyPage() {
		ShangpinDetailActivity detail = start(ShangpinDetailActivity.class, new Intent().putExtra("id", "1"));
		TextView line = detail.findViewById(R.id.tv_data8);
		ListView list = detail.findViewById(R.id.xlistView);
		waitForPicture(detail.findViewById(R.id.iv_banner));
		waitFor(() -> rows(list) == 10);
		// tv_data8 must show the product's comma-joined header line from the server for id 1.
		assertEquals("雅士白大理石,板材,特价,白色", line.getText().toString());
		loadMore(list);
		// 10 sellers come on the first page and 2 more after loadMore.
		waitFor(() -> rows(list) == 12);

		View first = row(list, 0);
		assertEquals("雅士白石材有限公司\nstone001\n0595-86000001\n地址\n", text(first));
		first.performClick();
		// A seller row must open company 1 with index_type "1" and the seller's own name and
		// picture address.
		assertOpensCompany(nextStarted(detail), "1", "1", "雅士白石材有限公司", "http://www.shop.example/upload/company1.png");
		first.findViewById(R.id.tv_tel).performClick();
		callDialog(detail, "0595-86000001");
		first.findViewById(R.id.tv_Address).performClick();
		// With no map app installed in the test environment, the map option must answer with a
		// toast instead of leaving the app.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开百度地图").performClick();
		assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vipCompaniesShowBannersAndPagedRowsThatOpenTheCompany() {
		VipCompListActivity vip = start(VipCompListActivity.class);
		ViewGroup carousel = vip.findViewById(R.id.viewPager_menu);
		ListView list = vip.findViewById(R.id.xlistView);
		// The rows and the four carousel pages come from separate answers, so the test waits for
		// both together.
		waitFor(() -> rows(list) == 10 && carousel.getChildCount() == 4);
		loadMore(list);
		// The second page holds a single company, 11 rows in all.
		waitFor(() -> rows(list) == 11);
		View last = row(list, 10);
		assertEquals("云浮石材贸易行\nstone011\n0595-86000011\n地址\n", text(last));
		last.performClick();
		assertOpensCompany(nextStarted(vip), "11", "1", "云浮石材贸易行", "http://www.portal.example/upload/company11.png");
	}

	@Test
	public void webPageShowsTitleAndLoadsTheUrl() {
		String url = "http://www.stonehub.example/h5/cases.html?id=3";
		WebDetailActivity web = start(WebDetailActivity.class,
				new Intent().putExtra("title", "工程案例").putExtra("url", url));
		assertEquals("工程案例", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
		// getLastLoadedUrl returns what loadUrl received, so this checks that the "url" extra
		// reaches the WebView unchanged.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
