/*
 * Shows a paged news list from the shop's news endpoint in an XListView, loading pages from 1 with
 * GET requests. initData fetches the current page, appends A_zixun items to the shared a_zixuns
 * list, and keeps the raw page-1 reply in first. A pull-to-refresh first compares a fresh page-1
 * fetch with first through isNeedRefresh, and only a changed reply clears the list and reloads.
 * Tapping a row opens its item URL in WebDetailActivity.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.bean.A_zixun;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private FinalBitmap fb;
	private XListView xListView;
	private Myadapter myadpter;
	/**
	 * Pages here start at 1, and a refresh resets to 1.
	 */
	private int page = 1, PageSize = 10;
	private ArrayList<A_zixun> a_zixuns = new ArrayList<A_zixun>();
	boolean getdata;// 是否获取数据
	int requests;
	/**
	 * Raw body of the latest page-1 reply; while it is still empty, any fetched page counts as
	 * changed.
	 */
	private String first = "";
	/**
	 * Set by the isNeedRefresh callback: false when page 1 matched, true when it differed.
	 */
	boolean needRefresh;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
		fb = FinalBitmap.create(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();
	}

	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.get("http://www.mall.example/json/news.php", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (request != requests) return;
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Stored before code is checked, so even a non-success page-1 reply becomes
					// the comparison baseline.
					if (page == 1) {
						first = t.toString();
					}
					int code = jsonObject.getInt("code");
					String msg = jsonObject.getString("msg");
					if (code == 1) {
						JSONArray ja_List = jsonObject.getJSONArray("data");
						for (int i = 0; i < ja_List.length(); i++) {
							JSONObject jo = ja_List.getJSONObject(i);
							String id = jo.getString("id");
							String title = jo.getString("title");
							// img and url arrive as relative paths and are joined to the site root
							// and its h5 path.
							String img = "http://www.mall.example/" + jo.getString("img");
							String new_detail = jo.getString("new_detail");
							String time = jo.getString("time");
							String url = "http://www.mall.example/h5" + jo.getString("url");

							A_zixun a_zixun = new A_zixun(id, title, img, new_detail, time, url);
							a_zixuns.add(a_zixun);
							if (myadpter != null) {
								myadpter.notifyDataSetChanged();
							}
						}
						if (myadpter == null) {
							myadpter = new Myadapter();
							xListView.setAdapter(myadpter);
						}
					} else {
						// A non-success code shows msg only when it is non-empty.
						if (msg != null && !"".equals(msg)) {
							Toast.makeText(SafeActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
					// page advances on any parsed reply, including a non-success code.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(SafeActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
		getdata = true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// The first pull after launch gets false here, because needRefresh starts false, so it
		// only closes the header.
		if (!isNeedRefresh(first)) {
			onLoad();
		} else {
			// Load-more stays off during the reload until onLoad re-enables it.
			xListView.setPullLoadEnable(false);
			page = 1;
			a_zixuns.clear();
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
		// Refresh stays off during a load-more until onLoad re-enables it.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}

	private void onLoad() {
		// 3000 ms after a pull, stops both indicators, stamps the time and re-enables both pulls,
		// whether or not the reply has arrived.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 停止刷新，加载更多，设置上次刷新时间
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
				// 上啦加载，下拉刷新启用
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}

	/**
	 * Starts a page-1 GET and returns needRefresh as set by earlier checks; this request's reply
	 * updates it later. Example: a pull while page 1 has changed returns false, then the reply
	 * sets needRefresh to true and calls onRefresh. onRefresh's own check returns true and takes
	 * the reload path.
	 */
	private boolean isNeedRefresh(final String str) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", "1");
		finalHttp.get("http://www.mall.example/json/news.php", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// str is the value of first when this check started, not any value stored later.
				if (str.equals(t.toString())) {
					needRefresh = false;
				} else if (!needRefresh) {
					// a changed first page reloads the list now, not at the next pull
					needRefresh = true;
					onRefresh();
				}
			}

			// A failed check leaves needRefresh as it was.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

			}
		});
		return needRefresh;
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return a_zixuns.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; row data is read from a_zixuns.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View inflate = getLayoutInflater().inflate(R.layout.list_item_a_zixun, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			TextView tv_sec_title = (TextView) inflate.findViewById(R.id.tv_sec_title);
			tv_title.setText(a_zixuns.get(position).getTitle());
			tv_sec_title.setText(a_zixuns.get(position).getNew_detail());
			tv_time.setText(a_zixuns.get(position).getTime());
			fb.display(img, a_zixuns.get(position).getImg());
			inflate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent toWebDetailActivity = new Intent(SafeActivity.this, WebDetailActivity.class);
					// Every item opens with the same fixed title; only the url differs per row.
					toWebDetailActivity.putExtra("title", "详情");
					toWebDetailActivity.putExtra("url", a_zixuns.get(position).getUrl());
					SafeActivity.this.startActivity(toWebDetailActivity);
					SafeActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
			});
			return inflate;
		}

	}
}
