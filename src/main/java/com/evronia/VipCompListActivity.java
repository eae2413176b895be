/*
 * Shows a paged, pull-to-refresh list of company entries loaded as JSON from one endpoint, with an
 * auto-playing banner carousel as the list header. onCreate sets up the list and banner, then
 * initBanner and initData each request the endpoint. initData appends the current page's "data5"
 * entries to the shared qiyes list and advances page, and the adapter renders qiyes directly.
 * Pulling down compares a fresh first page with the cached first response and resets the list only
 * when they differ, while pulling up requests the next page. Taps on rows and slides open other
 * screens, a dial prompt or a map app.
 */
package com.evronia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.javis.ab.view.AbOnItemClickListener;
import com.javis.ab.view.AbSlidingPlayView;
import com.evronia.bean.A_qiye;
import com.xingguo.huang.bean.A_Banner;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.AlertDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCompListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView btn_back;
	private View banner;
	private Myadapter myadpter;
	private AbSlidingPlayView viewPager;
	/**
	 * One-based page number sent with the next list request. It advances after each parsed
	 * response, even one whose code is not 1, while a network failure or JSON error leaves it
	 * unchanged.
	 */
	private int page = 1;
	private ArrayList<View> allListView;
	private FinalBitmap fb;
	private ArrayList<A_qiye> qiyes = new ArrayList<A_qiye>();
	private ArrayList<A_Banner> banners = new ArrayList<A_Banner>();
	boolean getdata;
	/**
	 * Counts list requests; each callback compares its own number with this one, so only the
	 * newest answer is applied.
	 */
	int requests;
	boolean needRefresh;
	/**
	 * Raw text of the latest page-1 response, kept as the baseline that isNeedRefresh compares a
	 * fresh page 1 against.
	 */
	private String first = "";
	private XListView xListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		
		// Inflated with no parent because it is attached later as the list header.
		banner = getLayoutInflater().inflate(R.layout.banner, null);
		viewPager = (AbSlidingPlayView) banner
				.findViewById(R.id.viewPager_menu);
		viewPager.setPlayType(1);
		// Slides advance every 3000 ms once startPlay runs in initViewPager.
		viewPager.setSleepTime(3000);
		btn_back.setOnClickListener(this);
		fb = FinalBitmap.create(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// The header is added before any adapter is set, which older ListView versions require.
		xListView.addHeaderView(banner);
		initBanner();
		initData();
		
	}

	/**
	 * Requests page 1 and builds one A_Banner per "data1" element, prefixing each image path with
	 * the site root. A null or missing "index_type" or "name" becomes an empty string, but a
	 * missing "tztype", "img" or "url" throws, which stops the loop and keeps the banners already
	 * added.
	 */
	private void initBanner() {
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams ap = new AjaxParams();
		ap.put("page", "1");
		finalHttp.get("http://www.portal.example/json/vip.php", ap,
				new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {

							JSONObject jsonObject = new JSONObject(
									t.toString());
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 1) {
								JSONArray data1 = jsonObject
										.getJSONArray("data1");
								for (int i = 0; i < data1.length(); i++) {
									String types = data1.getJSONObject(i)
											.getString("tztype");
									String img = "http://www.portal.example/"
											+ data1.getJSONObject(i).getString(
													"img");

									String index_type = "";
									if (!(data1.getJSONObject(i)
											.isNull("index_type"))) {
										index_type = data1.getJSONObject(i)
												.getString("index_type");
									}

									String name = "";
									if (!(data1.getJSONObject(i)
											.isNull("name"))) {
										name = data1.getJSONObject(i)
												.getString("name");
									}
									String url = data1.getJSONObject(i)
											.getString("url");
									A_Banner banner = new A_Banner(types, img,
											index_type, url, name);

									banners.add(banner);
								}
								// The carousel is built only when at least one slide parsed; with
								// none the header stays empty.
								if (banners.size() > 0) {
									initViewPager();
								}
							} else if (msg != null && !"".equals(msg)) {
								Toast.makeText(VipCompListActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(VipCompListActivity.this,
								"网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Sends the current page number, and on success turns each "data5" object into an A_qiye
	 * appended to qiyes. A missing field throws and stops the loop partway through that page.
	 */
	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams ap = new AjaxParams();
		ap.put("page", "" + page);
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.get("http://www.portal.example/json/vip.php", ap,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						if (request != requests) return;
						try {
							JSONObject jsonObject = new JSONObject(
									t.toString());

							// The page-1 text is cached before its code is checked, so even an
							// error reply becomes the baseline for the next isNeedRefresh
							// comparison.
							if (page == 1)
								first = t.toString();
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 1) {
								JSONArray data5 = jsonObject
										.getJSONArray("data5");
								for (int i = 0; i < data5.length(); i++) {
									JSONObject jo = data5.getJSONObject(i);
									String img = "http://www.portal.example/"
											+ jo.getString("img");
									String id = jo.getString("id");
									String name = jo.getString("name");
									String weixin = jo.getString("weixin");
									String tel = jo.getString("tel");
									String longitude = jo.getString("longitude");
									String latitude = jo.getString("latitude");
									String index_type = jo.getString("index_type");
									A_qiye qiye = new A_qiye(id, name, img,
											weixin, tel, longitude, latitude,index_type);
									qiyes.add(qiye);
									// Once the adapter exists, each added row triggers a redraw;
									// on the first batch the adapter is instead created once after
									// the loop.
									if (myadpter != null)
										myadpter.notifyDataSetChanged();
								}
								// The adapter is created lazily on the first successful page, so
								// the list stays empty until then.
								if (myadpter == null) {
									myadpter = new Myadapter();
									xListView.setAdapter(myadpter);
								}

							} else if (msg != null && !"".equals(msg)) {
								Toast.makeText(VipCompListActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}
							// After pages 1 and 2 load, page is 3 and the next pull-up asks for
							// page 3.
							page++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Toast.makeText(VipCompListActivity.this,
								"网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
		// Set right after the request is queued, not when its answer arrives.
		getdata = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// isNeedRefresh returns the flag left by earlier checks and also queues a new check. When
		// that check finds page 1 changed, it sets the flag and calls onRefresh again, which then
		// takes the reset branch.
		if (!isNeedRefresh(first)) {
			onLoad();
		} else {
			// Loading more stays off during the reload; onLoad turns it back on after its delay.
			xListView.setPullLoadEnable(false);
			page = 1;
			// The list is cleared and redrawn before the new page-1 request, so stale rows vanish
			// at once.
			qiyes.clear();
			if (myadpter == null) {
				myadpter = new Myadapter();
				xListView.setAdapter(myadpter);
			} else {
				myadpter.notifyDataSetChanged();
			}
			if (getdata)
				initData();
			onLoad();
		}
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Pull-down stays off while the next page loads, until onLoad re-enables it.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}

	/**
	 * Hides both indicators after a fixed 3000 ms delay rather than when a response arrives, then
	 * re-enables both gestures and stamps the refresh time.
	 */
	private void onLoad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}

	/**
	 * Reads qiyes directly, so each change to qiyes must be followed by notifyDataSetChanged.
	 * getItem returns the position, not the entry.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return qiyes.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on each call without reusing convertView, so no listener or
			// image from an earlier row carries over.
			View inflate = getLayoutInflater().inflate(
					R.layout.list_item_a_qiye, null);

			TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);

			TextView tv_weixin = (TextView) inflate
					.findViewById(R.id.tv_weixin);

			TextView tv_tel = (TextView) inflate.findViewById(R.id.tv_tel);
			
			TextView tv_Address = (TextView) inflate.findViewById(R.id.tv_Address);

			ImageView img = (ImageView) inflate.findViewById(R.id.img);

			tv_name.setText(qiyes.get(position).getName());

			tv_weixin.setText(qiyes.get(position).getWeixin());

			tv_tel.setText(qiyes.get(position).getTel());

			fb.display(img, qiyes.get(position).getImg());
			
			// A tap on the address opens an action sheet. Its item launches the map app only when
			// that package is installed, and otherwise shows a toast.
			tv_Address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					new ActionSheetDialog(VipCompListActivity.this)
					.builder()
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem("打开百度地图",
							ActionSheetDialog.SheetItemColor.Red,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {

									if (isAvilible(
											VipCompListActivity.this,
											"com.baidu.BaiduMap")) {
										try {
											// Builds an intent URI with latitude before longitude,
											// plus the name. Each value goes through Uri.encode so
											// that reserved characters are escaped.
											String to = "intent://map/marker?location="+Uri.encode(qiyes.get(position).getLatitude())+","+Uri.encode(qiyes.get(position).getLongitude())+"&title=要去的地方&content="+Uri.encode(qiyes.get(position).getName())+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
											Intent intent = Intent
													.getIntent(to);
											startActivity(intent);
										} catch (URISyntaxException e) {
											e.printStackTrace();
										}
									} else {
										Toast.makeText(
												VipCompListActivity.this,
												"未安装百度地图",
												Toast.LENGTH_SHORT)
												.show();
									}
								}
							}).show();
				}
			});
			
			tv_tel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Shows the number for confirmation first. The positive button dials with
					// ACTION_CALL, which needs the CALL_PHONE permission, and the negative button
					// only closes the dialog.
					new AlertDialog(VipCompListActivity.this).builder()
							.setTitle(qiyes.get(position).getTel())
							.setPositiveButton("呼叫", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+qiyes.get(position).getTel()));
									startActivity(intent);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				
				}
			});

			// A tap on the rest of the row opens CompActivity with the entry's id, index_type,
			// name and image URL.
			inflate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent toCompActivity = new Intent(
							VipCompListActivity.this, CompActivity.class);
					toCompActivity.putExtra("id", qiyes.get(position).getId());
					toCompActivity.putExtra("index_type", qiyes.get(position).getIndex_type());
					toCompActivity.putExtra("name", qiyes.get(position).getName());
					toCompActivity.putExtra("img", qiyes.get(position).getImg());
					startActivity(toCompActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			});
			return inflate;
		}
	}

	/**
	 * Rebuilds the slide views, one per banner in list order. The click listener relies on a
	 * slide's position matching its index in banners.
	 */
	private void initViewPager() {
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}

		allListView = new ArrayList<View>();
		for (int i = 0; i < banners.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.pic_item,
					null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			fb.display(imageView, banners.get(i).getImg());
			allListView.add(view);
		}
		viewPager.addViews(allListView);
		viewPager.startPlay();

		viewPager.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {

				// tztype "1" opens url in a web page, "2" passes url as a product id, and "3"
				// passes url as a company id. Other types, or an empty url, do nothing.
				if ("1".equals(banners.get(position).getTypes())&&!"".equals(banners.get(position).getUrl()))
				{
					Intent toWebDetailActivity = new Intent(
							VipCompListActivity.this, WebDetailActivity.class);
					toWebDetailActivity.putExtra("title", "详情");
					toWebDetailActivity.putExtra("url", banners.get(position).getUrl());

					startActivity(toWebDetailActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
				else if ("2".equals(banners.get(position).getTypes())&&!"".equals(banners.get(position).getUrl()))
				{
					Intent toShangpinDetailActivity = new Intent(
							VipCompListActivity.this,
							ShangpinDetailActivity.class);

					toShangpinDetailActivity.putExtra("id", banners.get(position)
							.getUrl());
					startActivity(toShangpinDetailActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
				else if ("3".equals(banners.get(position).getTypes())&&!"".equals(banners.get(position).getUrl()))
				{
					Intent toCompActivity = new Intent(
							VipCompListActivity.this, CompActivity.class);
					toCompActivity.putExtra("id", banners.get(position).getUrl());
					toCompActivity.putExtra("index_type", banners.get(position).getIndex_type());
					toCompActivity.putExtra("name", banners.get(position).getName());
					toCompActivity.putExtra("img", banners.get(position).getImg());
					startActivity(toCompActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			}
		});
	}

	/**
	 * Returns needRefresh as it stands at call time, since the request it queues answers later.
	 * That answer compares a fresh page 1 with str and updates the flag.
	 */
	private boolean isNeedRefresh(final String str) {
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams ap = new AjaxParams();
		ap.put("page", "1");
		finalHttp.get("http://www.portal.example/json/vip.php", ap,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {

						// A match clears the flag. Because of the guard, a difference calls
						// onRefresh only when the flag was false, so repeated differing checks
						// don't each trigger a reload.
						if (str.equals(t.toString())) {
							needRefresh = false;
						} else if (!needRefresh) {
							// a changed first page reloads the list now, not at the next pull
							needRefresh = true;
							onRefresh();
						}
					}

					// A failed check leaves needRefresh unchanged.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
		return needRefresh;
	}
	/**
	 * Collects every installed package name and checks for an exact match with packageName. A null
	 * package list yields false.
	 */
	private boolean isAvilible(Context context, String packageName) {

		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();

		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

		// 用于存储所有已安装程序的包名
		List<String> pName = new ArrayList<String>();

		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {

			for (int i = 0; i < pinfo.size(); i++) {

				String pn = pinfo.get(i).packageName;

				pName.add(pn);

			}

		}

		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE

		return pName.contains(packageName);

	}

}
