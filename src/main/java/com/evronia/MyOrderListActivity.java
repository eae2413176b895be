/*
 * Shows the signed-in user's orders as a paged, pull-to-refresh list filtered by order state.
 * initData posts an OrderList request with the current page, page size and state filter. Its
 * callback appends the parsed OrderList entries to orderLists, which Myadapter renders, and then
 * advances page. The four tabs set State and call onRefresh, which resets page to 0, clears the
 * list and requests again, while onLoadMore requests the next page. The counter requests tags each
 * call so that only the newest callback changes the list, and onLoad re-enables both pull gestures
 * three seconds after either gesture.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.bean.OrderList;

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;
import com.evronia.application.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView btn_back;
	/**
	 * Tabs tv_00 to tv_03 set State to "0" to "3"; the selected tab gets the highlight drawable
	 * and red text.
	 */
	private TextView tv_00, tv_01, tv_02, tv_03;
	private XListView xListView;// 我的订单列表
	private Myadapter myadpter;
	/**
	 * Page number sent as PageIndex, starting at 0; it advances only after a reply parses without
	 * JSONException, so a failed or malformed reply makes the next load-more ask for the same page
	 * again.
	 */
	private int page = 0;
	private int PageSize = 10;
	/**
	 * Starts at "0", the same value the tv_00 tab sets.
	 */
	private String State = "0";// 请求时提交的订单状态筛选
	/**
	 * Backing list for Myadapter; onSuccess appends to it and onRefresh clears it before a new
	 * first page.
	 */
	private ArrayList<OrderList> orderLists = new ArrayList<OrderList>();
	ArrayList<String> collect_ids = new ArrayList<String>();
private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_list);
		fb=FinalBitmap.create(this);
		this.btn_back = (ImageView) this.findViewById(R.id.btn_back);
		this.tv_00 = (TextView) this.findViewById(R.id.tv_00);
		this.tv_01 = (TextView) this.findViewById(R.id.tv_01);
		this.tv_02 = (TextView) this.findViewById(R.id.tv_02);
		this.tv_03 = (TextView) this.findViewById(R.id.tv_03);
		this.btn_back.setOnClickListener(this);
		this.tv_00.setOnClickListener(this);
		this.tv_01.setOnClickListener(this);
		this.tv_02.setOnClickListener(this);
		this.tv_03.setOnClickListener(this);

		this.xListView = (XListView) this.findViewById(R.id.xlistView);
		this.xListView.setDivider(null);
		// Both gestures start enabled; onRefresh and onLoadMore each disable the other gesture
		// until onLoad runs.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();
	}

	/**
	 * 网络请求
	 */
	boolean getdata;
	/**
	 * Count of requests sent by initData; each callback captures its own value to compare with the
	 * latest.
	 */
	int requests;

	private void initData() {

		getdata = false;

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", "OrderList");
		params.put("UserID", MyApplication.Userinfo.getString("UserID", ""));
		params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
		// page counts up by one per parsed reply, so the third successful load sends PageIndex 2.
		params.put("PageIndex", page + "");
		params.put("PageSize", PageSize + "");
		params.put("State", State + "");
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.post("http://www.shop.example/json", params, new AjaxCallBack<Object>() {
			/*
			 * 请求成功后返回的响应结果
			 */
			@Override
			public void onSuccess(Object t) {
				// A stale reply is ignored entirely, with no rows added and no page increment;
				// onRefresh and onLoadMore both go through initData, so each new gesture makes any
				// earlier pending reply stale.
				if (request != requests) return;

				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// getString throws JSONException when Result or Msg is missing, which ends
					// parsing before any row is added and leaves page unchanged.
					jsonObject.getString("Result");
					jsonObject.getString("Msg");
					// Only the first element of Data is read; it carries DataCount and the List of
					// orders.
					JSONObject joData = jsonObject.getJSONArray("Data")
							.getJSONObject(0);
					if (joData.getInt("DataCount") > 0) {
						JSONArray ja_List = joData.getJSONArray("List");
						for (int i = 0; i < ja_List.length(); i++) {
							JSONObject jo = ja_List.getJSONObject(i);
							int OrderID = jo.getInt("OrderID");
							String OrderNo = jo.getString("OrderNo");
							int ProductID = jo.getInt("ProductID");
							String ProductName = jo.getString("ProductName");
							String ProductPhoto = jo.getString("ProductPhoto");
							int Price = jo.getInt("Price");
							int Point = jo.getInt("Point");
							int Num = jo.getInt("Num");
							// This local State shadows the filter field; it is the order's own
							// state code that Myadapter maps to a label.
							int State = jo.getInt("State");
							OrderList orderList=new OrderList(OrderID,OrderNo,ProductID,ProductName,ProductPhoto,Price,Point,Num,State);
							orderLists.add(orderList);
						// Rows are appended after earlier pages, and once the adapter exists it is
						// notified after each added row.
						if (myadpter != null) {
							myadpter.notifyDataSetChanged();
						}
						}
						// The adapter is made here only if onRefresh has not already made one.
						if (myadpter == null) {
							myadpter = new Myadapter();
							xListView.setAdapter(myadpter);
						}
					}
					// With DataCount 0 nothing is added, but page still advances.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			/*
			 * 请求失败
			 */
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure only shows a toast; the pull indicators are stopped later by onLoad.
				Toast.makeText(MyOrderListActivity.this, "网络异常，请检查网络后重试",
						Toast.LENGTH_SHORT).show();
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
		// Each tab highlights itself, clears the other three to no background and grey text,
		// stores its code in State and reloads from page 0 through onRefresh.
		case R.id.tv_00:
			tv_00.setBackground(this.getResources().getDrawable(
					R.drawable.scan_icon_hover2));
			tv_01.setBackground(null);
			tv_02.setBackground(null);
			tv_03.setBackground(null);
			tv_00.setTextColor(Color.rgb(235, 77, 72));
			tv_01.setTextColor(Color.rgb(236, 236, 236));
			tv_02.setTextColor(Color.rgb(236, 236, 236));
			tv_03.setTextColor(Color.rgb(236, 236, 236));
			State = "0";
			onRefresh();
			break;
		case R.id.tv_01:
			tv_01.setBackgroundResource(R.drawable.scan_icon_hover2);
			tv_00.setBackground(null);
			tv_02.setBackground(null);
			tv_03.setBackground(null);
			tv_01.setTextColor(Color.rgb(235, 77, 72));
			tv_00.setTextColor(Color.rgb(236, 236, 236));
			tv_02.setTextColor(Color.rgb(236, 236, 236));
			tv_03.setTextColor(Color.rgb(236, 236, 236));
			State = "1";
			onRefresh();
			break;
		case R.id.tv_02:
			tv_02.setBackgroundResource(R.drawable.scan_icon_hover2);
			tv_00.setBackground(null);
			tv_01.setBackground(null);
			tv_03.setBackground(null);
			tv_02.setTextColor(Color.rgb(235, 77, 72));
			tv_00.setTextColor(Color.rgb(236, 236, 236));
			tv_01.setTextColor(Color.rgb(236, 236, 236));
			tv_03.setTextColor(Color.rgb(236, 236, 236));
			State = "2";
			onRefresh();
			break;
		case R.id.tv_03:
			tv_03.setBackgroundResource(R.drawable.scan_icon_hover2);
			tv_00.setBackground(null);
			tv_01.setBackground(null);
			tv_02.setBackground(null);
			tv_03.setTextColor(Color.rgb(235, 77, 72));
			tv_00.setTextColor(Color.rgb(236, 236, 236));
			tv_01.setTextColor(Color.rgb(236, 236, 236));
			tv_02.setTextColor(Color.rgb(236, 236, 236));
			State = "3";
			onRefresh();
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// overridePendingTransition follows finish to set this exit's slide animation.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onRefresh() {
		// Load-more is disabled while refreshing; onLoad re-enables it.
		xListView.setPullLoadEnable(false);
		page = 0;
		// The list is emptied and the adapter notified before the new request, so old rows
		// disappear at once even if the request fails.
		orderLists.clear();
		if (myadpter == null) {
			myadpter = new Myadapter();
			xListView.setAdapter(myadpter);
		} else {
			myadpter.notifyDataSetChanged();
		}
		// getdata is true only after initData has returned, so a refresh arriving before the first
		// initData finishes clears the list without requesting.
		if (getdata) {
			initData();
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Refresh is disabled during load-more; the request uses the current page, which is the
		// one after the last page parsed.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();
	}

	private void onLoad() {
		// After 3000 ms this stops both indicators, stamps the refresh time and re-enables both
		// gestures, whether or not a reply has arrived.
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
	 * getItem and getItemId both return the position itself rather than an OrderList.
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return orderLists.size();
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
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Each call inflates a new row view and does not use convertView.
			View inflate = getLayoutInflater().inflate(
					R.layout.list_item_my_order_list, null);
			ImageView img = (ImageView) inflate.findViewById(R.id.img);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			TextView tv_price = (TextView) inflate.findViewById(R.id.tv_price);
			TextView tv_state = (TextView) inflate.findViewById(R.id.tv_state);
			TextView tv_num = (TextView) inflate.findViewById(R.id.tv_num);
			fb.display(img,orderLists.get(position).getProductPhoto());
			tv_title.setText(orderLists.get(position).getProductName());
			tv_price.setText(orderLists.get(position).getPrice()+"");
			tv_num.setText("共"+orderLists.get(position).getNum()+"件");
			// State codes 0 to 4 map to labels; any other code leaves the text set by the inflated
			// layout.
			if (orderLists.get(position).getState() == 0) {
				tv_state.setText("待处理");
			} else if (orderLists.get(position).getState() == 1) {
				tv_state.setText("待发货");
			} else if (orderLists.get(position).getState() == 2) {
				tv_state.setText("待收获");
			} else if (orderLists.get(position).getState() == 3) {
				tv_state.setText("已完成");
			}else if (orderLists.get(position).getState() == 4) {
				tv_state.setText("已取消");
			}
			// Only the state label opens the details; the listener reads orderLists at click time,
			// so after a refresh the same position can point at a different order.
			tv_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent toOrderDetailActivity = new Intent(
							MyOrderListActivity.this, OrderDetailActivity.class);
					// OrderID is passed as a String because OrderDetailActivity reads it with
					// getStringExtra.
					toOrderDetailActivity.putExtra("OrderID", orderLists.get(position).getOrderID()+"");
					startActivity(toOrderDetailActivity);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			});
			return inflate;
		}

	}
}
