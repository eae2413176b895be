/*
 * Shows a paged list of supply posts fetched as JSON from the shop server in a pull-to-refresh
 * XListView. initData requests the page held in page, appends each parsed entry to supply_lists,
 * which Myadapter renders, and advances page; onLoadMore calls it again for the next page.
 * onRefresh consults isNeedRefresh, which compares a fresh first page with the cached one in first
 * and, when they differ, clears the list and reloads from page 1. Tapping a row reports a click
 * for its id, tapping its user field offers to dial that value, and the publish button leads to
 * login or to the publish screen, whose result forces a refresh.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.MyApplication;
import com.evronia.bean.A_supply_list;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongQiuActivity extends Activity implements OnClickListener,
		IXListViewListener {
	private ImageView btn_back;
	private XListView xListView;
	private TextView tv_public;
	/**
	 * One-based number of the next page to request; a refresh resets it to 1 and each parsed
	 * response advances it.
	 */
	private int page = 1;
	private int PageSize = 10;
	private ArrayList<A_supply_list> supply_lists = new ArrayList<A_supply_list>();
	private Myadapter myadpter;
	private FinalBitmap fb;
	/**
	 * Raw body of the latest page-1 response, kept by initData and compared by isNeedRefresh
	 * against the server's current first page.
	 */
	private String first = "";
	/**
	 * Set when the list must be reloaded; isNeedRefresh returns it and updates it when its check
	 * answers, and onActivityResult sets it before refreshing.
	 */
	boolean needRefresh;
	/**
	 * Gates the reload in onRefresh; initData clears it at its start and sets it again once the
	 * request has been sent.
	 */
	boolean getdata;
	/**
	 * Counts initData requests; each callback keeps its own number and acts only while it still
	 * equals this count.
	 */
	int requests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongqiu);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_public = (TextView) findViewById(R.id.tv_public);
		btn_back.setOnClickListener(this);
		tv_public.setOnClickListener(this);
		fb = FinalBitmap.create(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		// Both pull directions start enabled; refresh and load-more each disable the other until
		// onLoad turns them back on.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();

	}

	private void initData() {
		getdata = false;
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		fh.get("http://www.shop.example/json/supply_list.php", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						// Example: a load-more goes out as request 2, then a refresh as request 3;
						// when request 2 answers, 2 != 3, so its rows are not appended to the
						// freshly cleared list.
						if (request != requests) return;
						JSONObject jo;
						try {
							jo = new JSONObject(t.toString());
							// the first page is kept to detect changes on refresh
							if (page == 1) {
								first = t.toString();
							}
							int code = jo.getInt("code");
							String msg = jo.getString("msg");
							// Only code 1 carries rows; any other code shows the server's msg, and
							// only when it is non-empty.
							if (code == 1) {
								JSONArray ja_List = jo
										.getJSONArray("data");
								for (int i = 0; i < ja_List.length(); i++) {
									JSONObject jo_info = ja_List
											.getJSONObject(i);
									String id = jo_info.getString("id");
									String user_id = jo_info
											.getString("user_id");
									String title = jo_info
											.getString("title");
									String click = jo_info
											.getString("click");
									A_supply_list s_list = new A_supply_list(
											id, user_id, title, click);
									supply_lists.add(s_list);
									// Once the adapter exists, the list view is told about each
									// row as it is appended.
									if (myadpter != null) {
										myadpter.notifyDataSetChanged();
									}

								}
								// The adapter is created on the first successful page, after that
								// page's rows are already in supply_lists.
								if (myadpter == null) {
									myadpter = new Myadapter();
									xListView.setAdapter(myadpter);
								}
							} else {
								if (msg != null && !("".equals(msg))) {
									Toast.makeText(GongQiuActivity.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							}
							// Advanced for any parseable response, including one whose code is not
							// 1; a JSONException skips this line, so the same page is asked for
							// next time. Example: page 1 parses, page becomes 2, and the next
							// load-more asks for page 2.
							page++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure page is left unchanged, so the same page is requested again.
						Toast.makeText(GongQiuActivity.this, "网络异常，请检查网络后重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
		getdata = true;

	}

	/**
	 * Reads supply_lists directly, so rows match the list as soon as notifyDataSetChanged runs;
	 * getItem and getItemId both return the position.
	 */
	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return supply_lists.size();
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
			// A fresh row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.list_item_a_sup,
					null);
			TextView tv_click = (TextView) view.findViewById(R.id.tv_click);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			final TextView tv_user = (TextView) view.findViewById(R.id.tv_user);
			tv_title.setText(supply_lists.get(position).getTitle());
			tv_click.setText("点击率：" + supply_lists.get(position).getClick());
			tv_user.setText(supply_lists.get(position).getUser_id());
			// The user field shows the user_id value, which the dialog's positive button dials
			// with ACTION_CALL as a tel: URI; the negative button only dismisses.
			tv_user.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new AlertDialog(GongQiuActivity.this).builder()
							.setTitle(supply_lists.get(position).getUser_id())
							.setPositiveButton("呼叫", new OnClickListener() {
								@Override
								public void onClick(View v) {

									Intent intent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:"
													+ supply_lists.get(position)
															.getUser_id()));
									startActivity(intent);
								}
							}).setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();

				}
			});
			// Tapping the row sends that entry's id to the click endpoint; only a network failure
			// is reported to the user.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					click(position);
				}

				private void click(int position) {
					FinalHttp fh = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("id", supply_lists.get(position).getId());
					fh.get("http://www.shop.example/json/supply_click.php",
							params, new AjaxCallBack<Object>() {

								@Override
								public void onSuccess(Object t) {
									JSONObject jo;
									try {
										jo = new JSONObject(t.toString());
										int code = jo.getInt("code");

									} catch (JSONException e) {
										e.printStackTrace();
									}
									super.onSuccess(t);
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									Toast.makeText(GongQiuActivity.this,
											"网络异常，请检查网络后重试",
											Toast.LENGTH_SHORT).show();
									super.onFailure(t, errorNo, strMsg);
								}
							});

				}
			});
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_public:
			// Without a stored login flag the login screen opens with request code 3, which
			// onActivityResult does not act on; otherwise the publish screen opens with request
			// code 1.
			if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
				Intent toLoginActivity = new Intent(this, LoginActivity.class);
				startActivityForResult(toLoginActivity, 3);
				overridePendingTransition(R.anim.slide_bottom_in,
						R.anim.slide_bottom_out);
			} else {
				Intent toFabuXinxiActivity = new Intent(this,
						FabuXinxiActivity.class);
				startActivityForResult(toFabuXinxiActivity, 1);
				overridePendingTransition(R.anim.slide_bottom_in,
						R.anim.slide_bottom_out);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the publish screen returning result 1 triggers a reload; needRefresh is set first
		// so the isNeedRefresh call inside onRefresh returns true and the list resets at once.
		if ((requestCode == 1) && (resultCode == 1)) {
			needRefresh = true;
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * overridePendingTransition follows finish so the slide animation applies to this exit.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	};

	@Override
	public void onRefresh() {
		// A false answer only ends the pull animation; any reload comes later, when the background
		// check finds a changed first page and calls back into onRefresh.
		if (!isNeedRefresh(first)) {

			onLoad();

		} else {
			// Load-more stays off while the list restarts from page 1 so no later page is
			// requested in between; onLoad turns it back on.
			xListView.setPullLoadEnable(false);
			page = 1;
			supply_lists.clear();
			if (myadpter == null) {
				myadpter = new Myadapter();
				xListView.setAdapter(myadpter);
			} else {
				myadpter.notifyDataSetChanged();
			}
			if (getdata) {
				initData();
			}
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// Refresh stays off during a load-more so it cannot clear the list mid-page.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();

	}

	private void onLoad() {
		// After 3000 ms both indicators stop and both pulls are re-enabled, whether or not the
		// request has answered; the Handler posts to the thread that calls onLoad.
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

	// Compares the server's first page with the cached one; the request is
	// asynchronous, so the returned flag is the one from the previous check, and
	// a changed first page found by this check reloads the list when it answers.
	private boolean isNeedRefresh(final String firstPage) {
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		fh.get("http://www.shop.example/json/supply_list.php", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						if (firstPage.equals(t.toString())) {
							needRefresh = false;
						} else if (!needRefresh) {
							needRefresh = true;
							onRefresh();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
					}
				});
		return needRefresh;
	}
}
