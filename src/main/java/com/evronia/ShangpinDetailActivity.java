/*
 * Shows one product's detail screen: a header with the product's first image and a comma-joined
 * description, and a pull-to-refresh list of companies. Both come from products_detail.php,
 * queried with the intent's "id" and, when present, "companyid". onCreate builds the header and
 * list, then initBanner reads page 1 for the images and description while initData reads the
 * current page's data5 entries into qiyes, which Myadapter renders. A pull to refresh first asks
 * isNeedRefresh whether page 1 changed against the body kept in first. A pull to load more fetches
 * the next page unless a companyid is set. Each row can open the map app, a call dialog, or
 * CompActivity.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.javis.ab.view.AbOnItemClickListener;
import com.javis.ab.view.AbSlidingPlayView;
import com.evronia.bean.A_qiye;
import com.xingguo.huang.bean.Banner;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;
import com.zf.iosdialog.widget.AlertDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own back-button listener and as the XListView pull listener, so onRefresh and
 * onLoadMore are called by the list.
 */
public class ShangpinDetailActivity extends Activity implements
		OnClickListener, IXListViewListener {

	private ImageView btn_back;
	private FinalBitmap fb;
	private XListView xListView;
	/**
	 * Number of the next page initData requests. It starts at 1, goes up after each parsed
	 * response, and goes back to 1 on a reload.
	 */
	private int page = 1;
	/**
	 * Rows behind Myadapter. initData appends to it and onRefresh clears it before reloading page
	 * 1.
	 */
	private ArrayList<A_qiye> qiyes = new ArrayList<A_qiye>();
	private Myadapter myadpter;

	/**
	 * Filled from data1 by initBanner, which onCreate calls once.
	 */
	private ArrayList<Banner> banners = new ArrayList<Banner>();
	private ImageView iv_banner;
	private TextView tv_data8;
	private ArrayList<View> allListView;
	private AbSlidingPlayView viewPager;
	/**
	 * banner holds the sliding player, and banner1 is the header actually added to the list.
	 */
	private View banner;
	private View banner1;
	private AjaxParams params;
	/**
	 * Result of the latest page-1 comparison made by isNeedRefresh, read back on the next call.
	 */
	boolean needRefresh;
	/**
	 * Raw body of the latest page-1 answer. It stays empty until initData's first response
	 * arrives.
	 */
	private String first = "";
	/**
	 * Cleared at the start of initData and set again before it returns, since the request itself
	 * is asynchronous.
	 */
	boolean getdata;
	/**
	 * Counts initData calls. Each response compares its own number with this value.
	 */
	int requests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangpin_detail);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		banner = getLayoutInflater().inflate(R.layout.banner, null);
		banner1 = getLayoutInflater().inflate(R.layout.banner1, null);
		RelativeLayout rl_banner = (RelativeLayout) banner1
				.findViewById(R.id.rl_banner);
		ViewGroup.LayoutParams l_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		WindowManager wm = this.getWindowManager();
		// Header height is two thirds of the screen width, so a 1080-pixel-wide screen gives a
		// 720-pixel header.
		l_params.height = wm.getDefaultDisplay().getWidth() * 2 / 3;
		rl_banner.setLayoutParams(l_params);
		iv_banner = (ImageView) banner1.findViewById(R.id.iv_banner);
		tv_data8 = (TextView) banner1.findViewById(R.id.tv_data8);
		viewPager = (AbSlidingPlayView) banner.findViewById(R.id.viewPager_menu);
		viewPager.setPlayType(1);
		viewPager.setSleepTime(3000);
		btn_back.setOnClickListener(this);
		fb = FinalBitmap.create(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		// The header is added before any adapter is set, as ListView requires on older platform
		// versions.
		xListView.addHeaderView(banner1);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initBanner();
		// With a companyid, load-more is turned off here, and onLoadMore refuses it as well.
		if (getIntent().getStringExtra("companyid") != null) {
			xListView.stopLoadMore();
			xListView.setPullLoadEnable(false);
		}
		// initBanner and initData each send their own page-1 request; the two answers can arrive
		// in either order.
		initData();
	}

	private void initBanner() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		params.put("id", this.getIntent().getStringExtra("id"));
		if (this.getIntent().getStringExtra("companyid") != null) {
			params.put("companyid", this.getIntent().getStringExtra("companyid"));
		}
		finalHttp.get("http://www.shop.example/json/products_detail.php", params,
				new AjaxCallBack<Object>() {

					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());

							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 1) {
								JSONArray data1 = jsonObject.getJSONArray("data1");
								for (int i = 0; i < data1.length(); i++) {
									String types = "";
									// The server returns a relative path, so the site root is
									// prefixed.
									String img = "http://www.shop.example/" + data1.getJSONObject(i).getString("img");
									String url = "";
									Banner banner = new Banner(types, img, url);
									banners.add(banner);
								}
								// The header image and the slides are set only when data1 had at
								// least one entry.
								if (banners.size() > 0) {
									initViewPager();
									fb.display(iv_banner, banners.get(0).getImg());
								}
								JSONArray data8 = jsonObject.getJSONArray("data8");
								// Only the first data8 entry is read. An empty array throws
								// JSONException, which is caught below and leaves the description
								// blank.
								JSONObject jo_data8 = data8.getJSONObject(0);
								String name = jo_data8.getString("name") + ",";
								String cpname = "";
								String color_name = "";
								String special = "";
								if (!jo_data8.isNull("cpname")) {
									cpname = jo_data8.getString("cpname") + ",";
								}
								if (!jo_data8.isNull("color_name")) {
									color_name = jo_data8.getString("color_name") + ",";
								}
								// Any is_special other than "1" or "2" leaves special empty.
								String is_special = jo_data8.getString("is_special");
								if ("0".equals(is_special)) {
									special = "";
								} else if ("1".equals(is_special)) {
									special = "特价,";
								} else if ("2".equals(is_special)) {
									special = "新品,";
								}
								String s = name + cpname + special + color_name;
								tv_data8.setText(s.substring(0, s.length() - 1));
							} else {
								if (msg != null && !"".equals(msg)) {
									Toast.makeText(ShangpinDetailActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(ShangpinDetailActivity.this,
								"网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Requests the page held in page and appends its data5 entries to qiyes. onCreate, onRefresh
	 * and onLoadMore call it.
	 */
	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		params = new AjaxParams();
		params.put("page", page + "");
		params.put("id", this.getIntent().getStringExtra("id"));
		if (this.getIntent().getStringExtra("companyid") != null) {
			params.put("companyid", this.getIntent().getStringExtra("companyid"));
		}
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.get("http://www.shop.example/json/products_detail.php", params,
				new AjaxCallBack<Object>() {

					public void onSuccess(Object t) {
						if (request != requests) return;
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// page is read when the answer arrives, so after a reload this saves
							// the new page-1 body that isNeedRefresh compares against.
							if(1==page){
								first= t.toString();
							}
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (code == 1) {
								JSONArray data5 = jsonObject.getJSONArray("data5");
								for (int i = 0; i < data5.length(); i++) {
									JSONObject jo = data5.getJSONObject(i);
									String img = "http://www.shop.example/" + jo.getString("img");
									String id = jo.getString("id");
									String name = jo.getString("name");
									String weixin = jo.getString("weixin");
									String tel = jo.getString("tel");
									String longitude = jo.getString("longitude");
									String latitude = jo.getString("latitude");
									String index_type = jo.getString("index_type");
									A_qiye qiye = new A_qiye(id, name, img, weixin, tel, longitude,latitude, index_type);
									qiyes.add(qiye);
									// Once the adapter exists, the list is told about each added
									// row. On the first load, the adapter is created after the
									// loop and reads all rows at once.
									if (myadpter != null) {
										myadpter.notifyDataSetChanged();
									}
								}
								if (myadpter == null) {
									myadpter = new Myadapter();
									xListView.setAdapter(myadpter);
								}
							} else {
								if (msg != null && !"".equals(msg)) {
									Toast.makeText(ShangpinDetailActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							}
							// The page advances on any parsed answer, even one with code other
							// than 1. A JSON error skips this and the same page is asked for
							// again.
							page++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(ShangpinDetailActivity.this,
								"网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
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
		// finish is called first, so the slide animation applies to this screen's exit.
		this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// isNeedRefresh returns the flag from an earlier check. Its new request calls onRefresh
		// again if page 1 differs, and that second call then takes the reload branch.
		if (!isNeedRefresh(first)) {
			onLoad();
		} else {
			xListView.setPullLoadEnable(false);
			// Resetting page and clearing rows makes the reload replace the list instead of
			// appending. The ++requests in initData drops any answer still pending from before.
			page = 1;
			qiyes.clear();
			if (myadpter == null) {
				myadpter = new Myadapter();
				xListView.setAdapter(myadpter);
			} else {
				myadpter.notifyDataSetChanged();
			}
			if (getdata) {
				this.initData();
			}
			// Indicators are stopped by the timer in onLoad, not by the response.
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if (this.getIntent().getStringExtra("companyid") != null) {
			xListView.stopLoadMore();
			xListView.setPullLoadEnable(false);
		} else {
			// Refresh stays disabled until onLoad re-enables it three seconds later.
			xListView.setPullRefreshEnable(false);
			this.initData();
			onLoad();
		}
	}
	/**
	 * After a fixed 3000 ms it stops both indicators, stamps the refresh time, and re-enables both
	 * pull directions, whether or not the request has answered.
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
	 * Renders qiyes rows. The row listeners capture position and read qiyes when clicked, so they
	 * see the list as it is at click time.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return qiyes.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view.
			View inflate = getLayoutInflater().inflate(
					R.layout.list_item_a_qiye, null);
			TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
			TextView tv_weixin = (TextView) inflate.findViewById(R.id.tv_weixin);
			TextView tv_tel = (TextView) inflate.findViewById(R.id.tv_tel);
			TextView tv_Address = (TextView) inflate.findViewById(R.id.tv_Address);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			tv_name.setText(qiyes.get(position).getName());
			
			tv_weixin.setText(qiyes.get(position).getWeixin());
			tv_tel.setText(qiyes.get(position).getTel());
			fb.display(img, qiyes.get(position).getImg());
			// 打开地图
			tv_Address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-cancelable action sheet with a single item that opens the map at the
					// company's coordinates.
					new ActionSheetDialog(ShangpinDetailActivity.this).builder()
							.setCancelable(false).setCanceledOnTouchOutside(false)
							.addSheetItem("打开百度地图", SheetItemColor.Red,
									new OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											// The installed-package check runs before building the
											// intent, so a missing app gives a toast instead of a
											// failed start.
											if (isAvilible(ShangpinDetailActivity.this,
													"com.baidu.BaiduMap")) {
												try {
													// The location is written latitude first, then
													// longitude, and each value and the title are
													// URI-encoded.
													String to = "intent://map/marker?location="
															+ Uri.encode(qiyes.get(position)
																	.getLatitude())
															+ ","
															+ Uri.encode(qiyes.get(position)
																	.getLongitude())
															+ "&title=要去的地方&content="
															+ Uri.encode(qiyes.get(position)
																	.getName())
															+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
													// Intent.getIntent parses the intent: URI; a
													// malformed one throws URISyntaxException, which is
													// caught.
													Intent intent = Intent
															.getIntent(to);
													startActivity(intent); // 启动调用
												} catch (URISyntaxException e) {
													e.printStackTrace();
												}
											} else {
												Toast.makeText(
														ShangpinDetailActivity.this,
														"未安装百度地图", Toast.LENGTH_SHORT)
														.show();
											}
										}
									}).show();
				}
			});
			// 拨打电话
			tv_tel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog(ShangpinDetailActivity.this)
							.builder()
							.setTitle(qiyes.get(position).getTel())
							.setPositiveButton("呼叫", new OnClickListener() {

								@Override
								public void onClick(View v) {
									// ACTION_CALL dials without a confirmation screen and needs
									// the CALL_PHONE permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ qiyes.get(position)
																	.getTel()));
									startActivity(intent);
								}
							}).setNegativeButton("取消", new OnClickListener() {

								@Override
								public void onClick(View v) {

								}
							}).show();
				}
			});
			// Tapping the row opens CompActivity with the company's id, index_type, name and image
			// URL.
			inflate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent toCompActivity = new Intent(
							ShangpinDetailActivity.this, CompActivity.class);
					toCompActivity.putExtra("id", qiyes.get(position).getId());
					toCompActivity.putExtra("index_type",
							qiyes.get(position).getIndex_type());
					toCompActivity
							.putExtra("name", qiyes.get(position).getName());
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
	 * Builds one slide per banner and hands them to the sliding player, which starts playing
	 * automatically.
	 */
	private void initViewPager() {
		if (allListView != null) {
			allListView.clear();
			allListView = null;
		}
		// Any earlier slide list is dropped and a new one is made from the current banners.
		allListView = new ArrayList<View>();
		for (int i = 0; i < banners.size(); i++) {
			View view = LayoutInflater.from(ShangpinDetailActivity.this).inflate(
					R.layout.pic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.pic_item);
			fb.display(imageView, banners.get(i).getImg());
			allListView.add(view);
		}
		viewPager.addViews(allListView);
		viewPager.startPlay();
		// Slide taps are accepted but do nothing.
		viewPager.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {

			}
		});
	}
	/**
	 * Checks whether page 1 has changed by fetching it again and comparing the raw body with
	 * previous, which is the page-1 body saved by initData. Like initData it sends companyid when
	 * there is one. The request is asynchronous, so the value returned is whatever an earlier
	 * response stored in needRefresh (before any response arrives it is false); a changed page 1
	 * found by this request reloads the list when it answers.
	 */
	private boolean isNeedRefresh(final String previous){
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		params.put("id", this.getIntent().getStringExtra("id"));
		if (this.getIntent().getStringExtra("companyid") != null) {
			params.put("companyid", this.getIntent().getStringExtra("companyid"));
		}
		finalHttp.get("http://www.shop.example/json/products_detail.php", params,
				new AjaxCallBack<Object>() {

					public void onSuccess(Object t) {
						// An equal body clears the flag. A different body triggers a reload only
						// while the flag is false, so a second differing answer before the reload
						// finishes starts no loop.
						if (previous.equals(t.toString())) {
							needRefresh=false;
						} else if (!needRefresh) {
							needRefresh=true;
							onRefresh();
						}
					}
					// A failed check leaves needRefresh as it was.
					public void onFailure(Throwable t, int errorNo, String strMsg) {
					}
				});
		return needRefresh;
	}
	/**
	 * 检查是否安装了一个APP
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		// Lists every installed package and matches names exactly. A null list yields false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);
	}

}
