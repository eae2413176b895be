/*
 * Shows the user's saved products in a pull-to-refresh list, ten per page. initData posts Action
 * CollectList with the stored UserID, UserPwd and current PageIndex, then appends each List entry
 * as a CollectList; the adapter shows photo, title and price. onRefresh clears the list and
 * restarts at page 0, and onLoadMore asks for the next page. Each gesture locks the other until
 * onLoad's timer turns it back on.
 */
package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.MyApplication;
import com.evronia.bean.CollectList;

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

/**
 * 我的收藏
 */
public class MyCollectListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView btn_back;
	private XListView xListView;
	private Myadapter myadpter;
	private FinalBitmap fb;
	/**
	 * Zero-based index of the next page to request. It moves on only after a reply parses.
	 */
	private int page = 0;
	private int PageSize = 10;
	private ArrayList<CollectList> collectLists = new ArrayList<CollectList>();
	/**
	 * False only while initData is building and sending a request. onRefresh skips its own request
	 * when it finds this false.
	 */
	boolean getdata;
	/**
	 * Counts the requests sent; each callback checks its own number against this count.
	 */
	int requests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect_list);
		fb = FinalBitmap.create(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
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
		params.put("Action", "CollectList");
		params.put("UserID", MyApplication.Userinfo.getString("UserID", ""));
		params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
		params.put("PageIndex", page + "");
		params.put("PageSize", PageSize + "");
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.post("http://www.service.example/json", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (request != requests) return;
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					jsonObject.getString("Result");
					jsonObject.getString("Msg");
					JSONObject joData = jsonObject.getJSONArray("Data").getJSONObject(0);
					// A DataCount of zero adds nothing. If no adapter exists yet, the list stays
					// without one until a refresh sets it.
					if (joData.getInt("DataCount") > 0) {
						JSONArray ja_List = joData.getJSONArray("List");
						for (int i = 0; i < ja_List.length(); i++) {
							JSONObject jo = ja_List.getJSONObject(i);
							int ID = jo.getInt("ID");
							// getString throws on any missing field, which ends this page's loop
							// in the catch. Entries added so far stay, and page is not advanced,
							// so the next load asks for the same index.
							String ProductTitle = jo.getString("ProductTitle");
							String ProductPhoto = jo.getString("ProductPhoto");
							String SalePrice = jo.getString("SalePrice");
							String VipPrice = jo.getString("VipPrice");
							String SVipPrice = jo.getString("SVipPrice");
							String Price = jo.getString("Price");
							String Point = jo.getString("Point");
							String AddTime = jo.getString("AddTime");
							String ProductId = jo.getString("ProductId");
							CollectList collectList = new CollectList(ID, ProductTitle, ProductPhoto, SalePrice,
									VipPrice, SVipPrice, Price, Point, AddTime, ProductId);
							collectLists.add(collectList);
							if (myadpter != null) {
								myadpter.notifyDataSetChanged();
							}
						}
						if (myadpter == null) {
							myadpter = new Myadapter();
							xListView.setAdapter(myadpter);
						}
					}
					// Advances even when the page was empty. For example, onCreate sends PageIndex
					// 0, its reply sets page to 1, and the next onLoadMore sends 1.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(MyCollectListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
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
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(false);
		// Clearing the list before the new request and notifying the adapter empties the screen at
		// once. The request sent next gets a higher number, so any reply still due from before the
		// reset is dropped.
		page = 0;
		collectLists.clear();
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

	@Override
	public void onLoadMore() {
		xListView.setPullRefreshEnable(false);
		initData();
		// onLoad starts at once rather than when the reply arrives, so the spinner stops after
		// three seconds either way.
		onLoad();
	}

	private void onLoad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				xListView.stopRefresh();
				xListView.stopLoadMore();
				// Both gestures are turned back on here, undoing whichever one onRefresh or
				// onLoadMore turned off.
				xListView.setRefreshTime(new Date().toLocaleString());
				xListView.setPullLoadEnable(true);
				xListView.setPullRefreshEnable(true);
			}
		}, 3000);
	}

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return collectLists.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = getLayoutInflater().inflate(R.layout.list_item_my_collect_list, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			TextView tv_price = (TextView) inflate.findViewById(R.id.tv_price);
			fb.display(img, collectLists.get(position).getProductPhoto());
			tv_title.setText(collectLists.get(position).getProductTitle());
			// Shows the Price field. SalePrice, VipPrice and the others are stored but not
			// displayed here.
			tv_price.setText(collectLists.get(position).getPrice());
			return inflate;
		}
	}
}
