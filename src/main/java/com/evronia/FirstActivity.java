/*
 * Builds a home screen from one JSON response and offers search and share actions. onCreate wires
 * the search box, search icon and share icon, sets up the banner pager, then calls initData.
 * initData fetches the index JSON and parses it into banners, category entries and four product
 * groups. A failed request replays the last successful response saved in ACache. The parsed lists
 * feed the sliding banner, the category grid adapter and fragments added in a single transaction,
 * and the banner clicks and grid item views route taps to other activities by type or by name.
 */
package com.evronia;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import aom.xingguo.huang.banner.GridFragment;
import aom.xingguo.huang.banner.MyFragment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jarvis.MyView.MyGridView;
import com.javis.ab.view.AbOnItemClickListener;
import com.javis.ab.view.AbSlidingPlayView;
import com.evronia.bean.A_first_lei;
import com.evronia.bean.A_first_product;
import com.thuongnh.zprogresshud.ZProgressHUD;
import com.xingguo.huang.bean.A_Banner;
import com.yangfuhai.asimplecachedemo.lib.ACache;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every list field starts empty and is only appended to by whichever initData callback runs, so
 * the views built afterwards reflect one load per onCreate.
 */
public class FirstActivity extends FragmentActivity {

	/**
	 * The index in this list is the banner page position, because initViewPager builds one page
	 * per entry in order and the click listener looks entries up by that position.
	 */
	private ArrayList<A_Banner> banners = new ArrayList<A_Banner>();
	/**
	 * Shared by LeiAdapter for the grid in this layout and by the GridFragment placed in con_gd,
	 * so both show the same entries in the same order.
	 */
	private ArrayList<A_first_lei> leis = new ArrayList<A_first_lei>();
	/**
	 * Rebuilt from scratch on every initViewPager call; the previous list is cleared before a new
	 * one replaces it.
	 */
	private ArrayList<View> allListView;// viewpager填充视图集合

	/**
	 * Shown in onStart of the index request and cancelled at the end of both onSuccess and
	 * onFailure, each time only while the activity is not finishing.
	 */
	private ZProgressHUD progressHUD;

	/**
	 * Loads banner images asynchronously into ImageViews, showing the placeholder configured in
	 * onCreate while loading and on failure.
	 */
	private FinalBitmap fb;

	private EditText et_search;
	private MyGridView gd_lei;

	/**
	 * Holds the raw text of the last index response whose code was 1, under the key "index";
	 * onFailure reads it back.
	 */
	private ACache mCache;

	/**
	 * One list per entry of data3, in order: url0s from entry 0 through url3s from entry 3, each
	 * passed to a MyFragment placed in con0 to con3.
	 */
	ArrayList<A_first_product> url0s = new ArrayList<A_first_product>();
	ArrayList<A_first_product> url1s = new ArrayList<A_first_product>();
	ArrayList<A_first_product> url2s = new ArrayList<A_first_product>();
	ArrayList<A_first_product> url3s = new ArrayList<A_first_product>();

	/**
	 * Grid icons are matched to categories purely by position: the icon at index i is shown beside
	 * the i-th entry of data2, and entries past the tenth keep whatever image the item layout has.
	 */
	int[] res = { R.drawable.dalishi,
			R.drawable.huagangyan, R.drawable.yushi, R.drawable.gangshi,
			R.drawable.yixing, R.drawable.jixiegongju,
			R.drawable.shicaihuli, R.drawable.tejiaxinghuo, R.drawable.gongqiu,
			R.drawable.vipqiye };

	/**
	 * Made visible only after a response or cached copy with code 1 has been parsed all the way to
	 * the end of the data3 loops.
	 */
	private RelativeLayout ll_first, rl_01, rl_02, rl_03, rl_04;

	/**
	 * Banner carousel; it is given pages only once at least one banner has been parsed.
	 */
	private AbSlidingPlayView viewPager;

	/**
	 * Used as the title link, page link and site link of the share dialog, and appended after "#"
	 * in the share text.
	 */
	private String url = "http://www.shop-portal.example/download/download.html";
	private String img_url = "http://www.shop-portal.example/logo.png";
	
	/**
	 * Reassigned on every share tap; each download callback keeps its own final path, so this
	 * field only holds the latest value.
	 */
	private String system_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_first);

		fb = FinalBitmap.create(FirstActivity.this);
		mCache = ACache.get(FirstActivity.this);

		progressHUD = ZProgressHUD.getInstance(FirstActivity.this);
		// The same drawable serves as both the loading and the failure placeholder, so a broken
		// image looks the same as one still loading.
		fb.configLoadfailImage(R.drawable.shouyedaijitu);
		fb.configLoadingImage(R.drawable.shouyedaijitu);

		et_search = (EditText) findViewById(R.id.et_search);
		gd_lei = (MyGridView) findViewById(R.id.gd_lei);
		ll_first = (RelativeLayout) findViewById(R.id.ll_first);
		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
		rl_04 = (RelativeLayout) findViewById(R.id.rl_04);

		ImageView iv_search = (ImageView) findViewById(R.id.iv_search);
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);

		// 设置软键盘搜索键
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 软键盘回车键搜索监听
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Returning false leaves the event unconsumed, so the default editor action handling
			// still runs after the search screen is started.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is handled; other actions from the keyboard do nothing
				// here.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent toCompListActivity = new Intent(FirstActivity.this,
							CompListForSearchActivity.class);
					// The text is passed as typed, with no trimming and no empty check, so an
					// empty box still opens the search screen with "".
					toCompListActivity.putExtra("name",
							et_search.getText().toString());
					startActivity(toCompListActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
				return false;
			}
		});

		// Same intent and extra as the keyboard search path, so both entry points show identical
		// results for the same text.
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toCompListActivity = new Intent(FirstActivity.this,
						CompListForSearchActivity.class);
				toCompListActivity.putExtra("name", et_search.getText()
						.toString());
				startActivity(toCompListActivity);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		iv_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The millisecond timestamp names the downloaded logo. For example, 1234 gives
				// "/mnt/sdcard/evronia/1234.jpg". onSuccess shares the path of its own
				// download, which a second tap does not change.
				system_time = System.currentTimeMillis() + "";
				final String image_path = "/mnt/sdcard/evronia/"+system_time+".jpg";
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.download(img_url, image_path,
						true, new AjaxCallBack() {

							@Override
							public void onLoading(long count, long current) {
							}

							// Runs only after the logo download has finished, so the image path
							// handed to the share dialog points to a file that exists.
							public void onSuccess(Object t) {
								// Initialised on every successful download, not once in onCreate,
								// so the SDK is ready whichever tap first reaches this point.
								ShareSDK.initSDK(FirstActivity.this);
								OnekeyShare oks = new OnekeyShare();
								// 关闭sso授权
								oks.disableSSOWhenAuthorize();
								// title标题
								oks.setTitle("全石通");
								// titleUrl跳转链接
								oks.setTitleUrl(url);
								// text是分享文本
								oks.setText("全石通" + "#" + url);
								// imagePath是刚下载图片的本地路径
								oks.setImagePath(image_path);
								oks.setUrl(url);
								oks.setComment("");
								// site是分享此内容的网站名称
								oks.setSite(getString(R.string.app_name));
								// siteUrl是分享此内容的网站地址
								oks.setSiteUrl(url);
								// 启动分享GUI
								oks.show(FirstActivity.this);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// A failed logo download shows a toast and opens no share dialog,
								// so nothing is shared without the image.
								Toast.makeText(FirstActivity.this,
										"网络连接出错，分享失败", Toast.LENGTH_SHORT)
										.show();
								super.onFailure(t, errorNo, strMsg);
							}
						});
			}
		});

		// The play type and the 3000 ms interval are set here; the pager gets its pages and starts
		// playing later, in initViewPager.
		viewPager = (AbSlidingPlayView) findViewById(R.id.viewPager_menu);
		viewPager
				.setPlayType(1);
		// 设置播放间隔时间
		viewPager.setSleepTime(3000);

		// Runs last so that every view and listener above exists before any network callback can
		// touch them.
		initData();

	}

	/**
	 * Sends one GET with no parameters and handles both outcomes. On success with code 1 it caches
	 * and parses the response; on failure it parses the cached copy instead. Both paths build
	 * views with the same steps.
	 */
	private void initData() {
		
		String url = "http://www.shop-portal.example/json/index.php";
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();

		finalHttp.get(url, params, new AjaxCallBack<Object>() {
			// 开始抓取
			@Override
			public void onStart() {
				// Skips the HUD if the activity is already finishing or the HUD is already up, so
				// a second request can't stack dialogs.
				if (!FirstActivity.this.isFinishing() && progressHUD != null
						&& !progressHUD.isShowing()) {
					progressHUD.show();
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				JSONObject jsonObject;
				try {
					// Any body that is not a JSON object, or that lacks "code" or "msg", throws
					// JSONException; the catch below only logs it, and the HUD is still cancelled
					// afterwards.
					jsonObject = new JSONObject(t.toString());
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					// 获取数据成功
					if (code == 1) {
						// The cache is replaced only when code is 1, so an error response never
						// overwrites the last good copy onFailure relies on.
						mCache.remove("index");
						mCache.put("index", t.toString());
						
						JSONArray data1 = jsonObject.getJSONArray("data1");
						for (int i = 0; i < data1.length(); i++) {
							String types = data1.getJSONObject(i)
									.getString("tztype");
							// Image paths arrive relative and are prefixed with the site root; for
							// example "a/b.png" becomes the root followed by "a/b.png".
							String img = "http://www.shop-portal.example/"
									+ data1.getJSONObject(i).getString("img");
							String index_type = "";
							// index_type and name are optional here and default to ""; tztype, img
							// and url are read with getString and throw if absent.
							if (!data1.getJSONObject(i).isNull("index_type")) {
								index_type = data1.getJSONObject(i).getString(
										"index_type");
							}
							String name = "";
							if (!data1.getJSONObject(i).isNull("name")) {
								name = data1.getJSONObject(i).getString(
										"name");
							}
							String url = data1.getJSONObject(i).getString("url");
							A_Banner banner = new A_Banner(types, img,
									index_type, url, name);
							banners.add(banner);
						}
						// The pager is set up only when at least one banner exists; an empty data1
						// leaves the carousel without pages.
						if (banners.size() > 0) {
							initViewPager();
						}

						// Every field of a data2 entry is required; one missing key aborts the
						// rest of the parse and nothing after this loop runs.
						JSONArray data2 = jsonObject.getJSONArray("data2");
						for (int i = 0; i < data2.length(); i++) {
							String id = data2.getJSONObject(i).getString("id");
							String img = "http://www.shop-portal.example/"
									+ data2.getJSONObject(i).getString("img");
							String name = data2.getJSONObject(i).getString(
									"name");
							A_first_lei lei = new A_first_lei(id, name, img);
							leis.add(lei);
						}
						if (leis.size() > 0) {
							// A new adapter is set only after all entries are in leis, since
							// getCount reads the list size directly.
							LeiAdapter leiAdapter = new LeiAdapter();
							gd_lei.setAdapter(leiAdapter);
						}
						// data3 must hold at least four objects, each with a "data" array; with
						// fewer, getJSONObject throws before any fragment or section is shown,
						// while the banners and grid set up above stay in place.
						JSONArray data3 = jsonObject.getJSONArray("data3");
						JSONObject Jo0 = data3.getJSONObject(0);
						JSONObject Jo1 = data3.getJSONObject(1);
						JSONObject Jo2 = data3.getJSONObject(2);
						JSONObject Jo3 = data3.getJSONObject(3);

						JSONArray ja00 = Jo0.getJSONArray("data");
						JSONArray ja01 = Jo1.getJSONArray("data");
						JSONArray ja02 = Jo2.getJSONArray("data");
						JSONArray ja03 = Jo3.getJSONArray("data");
						// In each group index_type is required and name is optional, unlike
						// banners where both are optional.
						for (int i = 0; i < ja00.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja00.getJSONObject(i).getString("img");
							String id = ja00.getJSONObject(i).getString("id");
							String index_type = ja00.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja00.getJSONObject(i).isNull("name")) {
								name = ja00.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url0s.add(a_first_product);
						}
						for (int i = 0; i < ja01.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja01.getJSONObject(i).getString("img");
							String id = ja01.getJSONObject(i).getString("id");
							String index_type = ja01.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja01.getJSONObject(i).isNull("name")) {
								name = ja01.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url1s.add(a_first_product);
						}
						for (int i = 0; i < ja02.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja02.getJSONObject(i).getString("img");
							String id = ja02.getJSONObject(i).getString("id");
							String index_type = ja02.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja02.getJSONObject(i).isNull("name")) {
								name = ja02.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url2s.add(a_first_product);
						}
						for (int i = 0; i < ja03.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja03.getJSONObject(i).getString("img");
							String id = ja03.getJSONObject(i).getString("id");
							String index_type = ja03.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja03.getJSONObject(i).isNull("name")) {
								name = ja03.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url3s.add(a_first_product);
						}

						// All fragments go into one transaction, so they appear together or, if
						// the parse fails earlier, not at all.
						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						// An empty group gets no fragment, so its container stays empty rather
						// than holding a fragment with no items.
						if (url0s.size() > 0) {
							MyFragment myFragment0 = new MyFragment();
							myFragment0.setUrls(url0s);
							ft.add(R.id.con0, myFragment0);
						}
						if (url1s.size() > 0) {
							MyFragment myFragment1 = new MyFragment();
							myFragment1.setUrls(url1s);
							ft.add(R.id.con1, myFragment1);
						}
						if (url2s.size() > 0) {
							MyFragment myFragment2 = new MyFragment();
							myFragment2.setUrls(url2s);
							ft.add(R.id.con2, myFragment2);
						}
						if (url3s.size() > 0) {
							MyFragment myFragment3 = new MyFragment();
							myFragment3.setUrls(url3s);
							ft.add(R.id.con3, myFragment3);
						}
						if(leis.size()>0){
							GridFragment gridFragment = new GridFragment();
							gridFragment.setUrls(leis);
							ft.add(R.id.con_gd, gridFragment);
						}
						// The callback can arrive after the activity state has been saved, when a
						// plain commit throws IllegalStateException; this commit goes through in
						// that case.
						ft.commitAllowingStateLoss();
						
						// Sections are shown only after the transaction is committed, so they
						// never appear before their fragments have been requested.
						ll_first.setVisibility(View.VISIBLE);
						rl_01.setVisibility(View.VISIBLE);
						rl_02.setVisibility(View.VISIBLE);
						rl_03.setVisibility(View.VISIBLE);
						rl_04.setVisibility(View.VISIBLE);
						
						
					} else {
						// For a code other than 1, the server message is shown only if it is
						// non-null and non-empty; otherwise the failure is silent apart from the
						// HUD closing.
						if (msg != null && !"".equals(msg))
							Toast.makeText(FirstActivity.this, msg,
									Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse error only prints the stack trace; lists filled before the failing
					// key keep their entries and any views already set up stay.
					e.printStackTrace();
				}
				// Reached on every path through onSuccess, including parse errors, so the HUD
				// never stays open after a response.
				if (!FirstActivity.this.isFinishing() && progressHUD != null
						&& progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(FirstActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT)
						.show();
				
				// 网络失败时使用缓存数据
				try {
					// With no cached copy, which is the case until one load with code 1 has
					// succeeded, nothing is parsed and only the toast and HUD cleanup happen.
					if(mCache.getAsString("index")!=null){
						// The cached text is parsed with the same rules as a live response, but it
						// is not written back to the cache.
						JSONObject jsonObject = new JSONObject(mCache.getAsString("index"));
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					// 获取数据成功
					if (code == 1) {
						// Mirrors the onSuccess banner loop, so any change to how banners are
						// parsed must be made in both callbacks.
						JSONArray data1 = jsonObject.getJSONArray("data1");
						for (int i = 0; i < data1.length(); i++) {
							String types = data1.getJSONObject(i)
									.getString("tztype");
							String img = "http://www.shop-portal.example/"
									+ data1.getJSONObject(i).getString("img");
							String index_type = "";
							if (!data1.getJSONObject(i).isNull("index_type")) {
								index_type = data1.getJSONObject(i).getString(
										"index_type");
							}
							String name = "";
							if (!data1.getJSONObject(i).isNull("name")) {
								name = data1.getJSONObject(i).getString(
										"name");
							}
							String url = data1.getJSONObject(i).getString("url");
							A_Banner banner = new A_Banner(types, img,
									index_type, url, name);
							banners.add(banner);
						}
						if (banners.size() > 0) {
							initViewPager();
						}

						JSONArray data2 = jsonObject.getJSONArray("data2");
						for (int i = 0; i < data2.length(); i++) {
							String id = data2.getJSONObject(i).getString("id");
							String img = "http://www.shop-portal.example/"
									+ data2.getJSONObject(i).getString("img");
							String name = data2.getJSONObject(i).getString(
									"name");
							A_first_lei lei = new A_first_lei(id, name, img);
							leis.add(lei);
						}
						if (leis.size() > 0) {
							LeiAdapter leiAdapter = new LeiAdapter();
							gd_lei.setAdapter(leiAdapter);
						}
						// The same four-entry requirement on data3 applies to the cached copy.
						JSONArray data3 = jsonObject.getJSONArray("data3");
						JSONObject Jo0 = data3.getJSONObject(0);
						JSONObject Jo1 = data3.getJSONObject(1);
						JSONObject Jo2 = data3.getJSONObject(2);
						JSONObject Jo3 = data3.getJSONObject(3);

						JSONArray ja00 = Jo0.getJSONArray("data");
						JSONArray ja01 = Jo1.getJSONArray("data");
						JSONArray ja02 = Jo2.getJSONArray("data");
						JSONArray ja03 = Jo3.getJSONArray("data");
						for (int i = 0; i < ja00.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja00.getJSONObject(i).getString("img");
							String id = ja00.getJSONObject(i).getString("id");
							String index_type = ja00.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja00.getJSONObject(i).isNull("name")) {
								name = ja00.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url0s.add(a_first_product);
						}
						for (int i = 0; i < ja01.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja01.getJSONObject(i).getString("img");
							String id = ja01.getJSONObject(i).getString("id");
							String index_type = ja01.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja01.getJSONObject(i).isNull("name")) {
								name = ja01.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url1s.add(a_first_product);
						}
						for (int i = 0; i < ja02.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja02.getJSONObject(i).getString("img");
							String id = ja02.getJSONObject(i).getString("id");
							String index_type = ja02.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja02.getJSONObject(i).isNull("name")) {
								name = ja02.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url2s.add(a_first_product);
						}
						for (int i = 0; i < ja03.length(); i++) {
							String img = "http://www.shop-portal.example/"
									+ ja03.getJSONObject(i).getString("img");
							String id = ja03.getJSONObject(i).getString("id");
							String index_type = ja03.getJSONObject(i)
									.getString("index_type");
							String name = "";
							if (!ja03.getJSONObject(i).isNull("name")) {
								name = ja03.getJSONObject(i).getString("name");
							}
							A_first_product a_first_product = new A_first_product(
									id, img, index_type, name);
							url3s.add(a_first_product);
						}

						FragmentTransaction ft = getSupportFragmentManager()
								.beginTransaction();
						if (url0s.size() > 0) {
							MyFragment myFragment0 = new MyFragment();
							myFragment0.setUrls(url0s);
							ft.add(R.id.con0, myFragment0);
						}
						if (url1s.size() > 0) {
							MyFragment myFragment1 = new MyFragment();
							myFragment1.setUrls(url1s);
							ft.add(R.id.con1, myFragment1);
						}
						if (url2s.size() > 0) {
							MyFragment myFragment2 = new MyFragment();
							myFragment2.setUrls(url2s);
							ft.add(R.id.con2, myFragment2);
						}
						if (url3s.size() > 0) {
							MyFragment myFragment3 = new MyFragment();
							myFragment3.setUrls(url3s);
							ft.add(R.id.con3, myFragment3);
						}
						if(leis.size()>0){
							GridFragment gridFragment = new GridFragment();
							gridFragment.setUrls(leis);
							ft.add(R.id.con_gd, gridFragment);
						}
						// Uses the same state-loss-tolerant commit as onSuccess, for the same
						// reason.
						ft.commitAllowingStateLoss();
						
						ll_first.setVisibility(View.VISIBLE);
						rl_01.setVisibility(View.VISIBLE);
						rl_02.setVisibility(View.VISIBLE);
						rl_03.setVisibility(View.VISIBLE);
						rl_04.setVisibility(View.VISIBLE);
						
						
					} else {
						if (msg != null && !"".equals(msg))
							Toast.makeText(FirstActivity.this, msg,
									Toast.LENGTH_SHORT).show();
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Cancels the HUD whether or not cached data was found or parsed.
				if (!FirstActivity.this.isFinishing() && progressHUD != null
						&& progressHUD.isShowing()) {
					progressHUD.cancel();
				}
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}
	

	// 填充轮播头数据
	private void initViewPager() {

		// Clearing and dropping the old list first means a repeat call never shows the previous
		// pages next to the new ones.
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}
		
		allListView = new ArrayList<View>();
		// One inflated page per banner, in list order, so pager position i maps to banners.get(i)
		// in the click listener.
		for (int i = 0; i < banners.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.pic_item,
					null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			// Image loading is asynchronous; the page shows the placeholder until the image
			// arrives or fails.
			fb.display(imageView, banners.get(i).getImg());
			allListView.add(view);
		}
		// Pages must be added before playback starts, so the carousel has something to cycle
		// through.
		viewPager.addViews(allListView);
		viewPager.startPlay();
		// Each tap looks the banner up by position and routes by its types value; an empty url, or
		// a type other than "1", "2" or "3", does nothing.
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				if ("1".equals(banners.get(position).getTypes())
						&& !"".equals(banners.get(position).getUrl())) {
					// Type "1" treats url as a web address and opens it in the web detail screen
					// with a fixed title.
					Intent toWebDetailActivity = new Intent(FirstActivity.this,
							WebDetailActivity.class);
					toWebDetailActivity.putExtra("title", "详情");
					toWebDetailActivity.putExtra("url", banners.get(position)
							.getUrl());
					startActivity(toWebDetailActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if ("2".equals(banners.get(position).getTypes())
						&& !"".equals(banners.get(position).getUrl())) {
					// Type "2" reuses the url field as a product id, passed under the "id" extra.
					Intent toShangpinDetailActivity = new Intent(
							FirstActivity.this, ShangpinDetailActivity.class);
					toShangpinDetailActivity.putExtra("id", banners
							.get(position).getUrl());
					startActivity(toShangpinDetailActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				} else if ("3".equals(banners.get(position).getTypes())
						&& !"".equals(banners.get(position).getUrl())) {
					// Type "3" passes url as the "id" extra along with the banner's index_type,
					// name and full image address.
					Intent toCompActivity = new Intent(FirstActivity.this,
							CompActivity.class);
					toCompActivity.putExtra("id", banners.get(position)
							.getUrl());
					toCompActivity.putExtra("index_type", banners
							.get(position).getIndex_type());
					toCompActivity.putExtra("name", banners.get(position)
							.getName());
					toCompActivity.putExtra("img", banners.get(position)
							.getImg());
					startActivity(toCompActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}
		});

	}

	/**
	 * Backs the category grid; each item view handles its own tap, and the grid itself never
	 * reports item clicks.
	 */
	class LeiAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return leis.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position rather than the category entry, so callers that want the data
			// must index leis themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Together with isEnabled returning false, this turns off the grid's own item
			// selection and click delivery, so only the listener set in getView reacts.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// 点击由每个条目视图自己的监听处理
			return false;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new view is inflated on every call and convertView is never reused, so each scroll
			// inflates again but no listener can carry over from another position.
			View inflate = getLayoutInflater().inflate(
					R.layout.list_item_lei_first, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
			// Guards against more categories than icons; with eleven entries, position 10 gets no
			// icon from res.
			if (position < res.length) {
				img.setImageResource(res[position]);
			}
			tv_name.setText(leis.get(position).getName());

			// position is final, so each listener routes by the entry it was built for, read again
			// from leis at tap time.
			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Routing compares the category name against four fixed strings; the first two
					// open the same list screen with flag "1" or "2", the next two open their own
					// screens, and any other name opens a product list by id.
					if ("特价".equals(leis.get(position).getName())) {
						System.out.println("特价");
						Intent toTejiaShangpinListActivity = new Intent(
								FirstActivity.this,
								TejiaShangpinListActivity.class);
						toTejiaShangpinListActivity.putExtra("flag", "1");
						startActivity(toTejiaShangpinListActivity);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					} else if ("新货".equals(leis.get(position).getName())) {
						System.out.println("新货");
						Intent toTejiaShangpinListActivity = new Intent(
								FirstActivity.this,
								TejiaShangpinListActivity.class);
						toTejiaShangpinListActivity.putExtra("flag", "2");
						startActivity(toTejiaShangpinListActivity);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					} else if ("供求".equals(leis.get(position).getName())) {
						System.out.println("供求");
						Intent toGongQiuActivity = new Intent(FirstActivity.this,
								GongQiuActivity.class);
						startActivity(toGongQiuActivity);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					} else if ("VIP企业".equals(leis.get(position).getName())) {
						System.out.println("VIP企业");
						Intent toVipCompListActivity = new Intent(FirstActivity.this,
								VipCompListActivity.class);
						startActivity(toVipCompListActivity);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					} else {
						// The fallback branch, taken for every name not matched above, sends the
						// entry's id to the product list screen.
						System.out.println("leis");
						Intent toShangpinListActivity = new Intent(
								FirstActivity.this, ShangpinListActivity.class);
						toShangpinListActivity.putExtra("id", leis
								.get(position).getId());
						startActivity(toShangpinListActivity);
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_out_right);
					}
				}
			});
			return inflate;
		}

	}

	// 图片加载定义
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {

		// Treats source as a decimal resource id and returns that drawable sized to a 25 by 25
		// pixel box; a non-numeric source throws NumberFormatException.
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);

			Drawable drawable = getResources().getDrawable(rId);
			// Bounds must be set before the drawable is returned, because an image with empty
			// bounds draws at zero size.
			drawable.setBounds(0, 0, 25, 25);

			return drawable;
		}
	};

}
