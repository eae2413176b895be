/*
 * Shows the signed-in user's point totals and a paged history of point entries in a pull-to-load
 * list. onCreate puts a header with the totals above the list and fetches the first page. Each
 * load-more posts the next page index, and the reply callback fills the totals, appends entries to
 * pointLists and advances page. A pull-to-refresh resets page and the list before fetching again,
 * and a number on each request lets a reset discard replies still in flight. Both gestures come
 * back through a delayed handler, not through the reply.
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

import com.evronia.bean.PointList;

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

public class JiFenActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {

	/**
	 * Zero-based index of the next page to request. It advances only after a reply parses fully,
	 * so a failed or malformed reply makes the next load ask for the same page again.
	 */
	private int page = 0;
	private int PageSize = 10;
	private View header_jifen;
	/**
	 * Entries in server order, appended page by page and read by Myadapter; only onRefresh empties
	 * it.
	 */
	private ArrayList<PointList> pointLists = new ArrayList<PointList>();
	private ImageView btn_back;
	private TextView tv_scoresum,tv_revenue,tv_expenditure,tv_exchange;
	private Myadapter myadpter;
	private XListView xListView;
	private FinalBitmap fb;
	/**
	 * False only while initData runs; because post returns before any reply arrives, it is true
	 * again as soon as initData returns.
	 */
	boolean getdata;
	/**
	 * Count of requests sent so far; each reply callback compares its own captured number against
	 * it.
	 */
	int requests;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen);
		header_jifen = getLayoutInflater().inflate(R.layout.header_jifen, null);
		tv_scoresum = (TextView)header_jifen.findViewById(R.id.tv_scoresum);
		tv_revenue = (TextView)header_jifen.findViewById(R.id.tv_revenue);
		tv_expenditure = (TextView)header_jifen.findViewById(R.id.tv_expenditure);
		tv_exchange = (TextView)header_jifen.findViewById(R.id.tv_exchange);

		xListView = (XListView)findViewById(R.id.xlistView);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		tv_exchange.setOnClickListener(this);
		xListView.setDivider(null);
		// The totals header scrolls with the entries; pull-refresh stays off until the first
		// onLoad timer turns it on.
		xListView.addHeaderView(header_jifen);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		initData();
	}

	private void initData() {

		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", "PointList");
		// These are the credentials LoginActivity saves in MyApplication.Userinfo; missing keys
		// send empty strings.
		params.put("UserID", MyApplication.Userinfo.getString("UserID", ""));
		params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
		params.put("PageIndex", page+"");
		params.put("PageSize", PageSize+"");
		
		// only the answer to the latest request shows; one sent before a reset is dropped
		final int request = ++requests;
		finalHttp.post("http://www.service.example/json", params, new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object t) {
				if (request != requests) return;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t.toString());
					// The Result and Msg values are unused, but getString throws JSONException
					// when a key is absent, so such a reply skips both the screen update and the
					// page increment.
					jsonObject.getString("Result");
					jsonObject.getString("Msg");
					// The totals and the entry list all come from the first object of the Data
					// array.
					JSONObject jo_Data = jsonObject.getJSONArray("Data").getJSONObject(0);
					int DataCount = jo_Data.getInt("DataCount");
					int TotalPoint = jo_Data.getInt("TotalPoint");
					int Income = jo_Data.getInt("Income");
					int Expenditure = jo_Data.getInt("Expenditure");
					JiFenActivity.this.tv_scoresum.setText(TotalPoint+"");
					JiFenActivity.this.tv_revenue.setText(Income+"");
					JiFenActivity.this.tv_expenditure.setText(Expenditure+"");
					
					// With DataCount zero no List is read, yet page still advances below.
					if(DataCount>0){
						JSONArray ja_List = jo_Data.getJSONArray("List");
						for (int i = 0; i < ja_List.length(); i++) {
							JSONObject jo = ja_List.getJSONObject(i);
							
							int ID = jo.getInt("ID");
							String Remark = jo.getString("Remark");
							String TimeInfo = jo.getString("TimeInfo");
							int Point = jo.getInt("Point");
							int PointType = jo.getInt("PointType");
							
							PointList list = new PointList(ID, Remark, TimeInfo, Point, PointType);
							pointLists.add(list);
							
							// Once the adapter exists, each appended entry notifies it; otherwise
							// the first non-empty page creates the adapter after the loop.
							if(myadpter!=null){
								myadpter.notifyDataSetChanged();
							}
						}
						if(myadpter==null){
							myadpter = new Myadapter();
							xListView.setAdapter(myadpter);
						}
					}
					// Example: after page 0 parses, page becomes 1 and the next load-more sends
					// PageIndex 1.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(JiFenActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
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
		case R.id.tv_exchange:
			Intent toExchangeActivity = new Intent(JiFenActivity.this, ExchangeActivity.class);
			startActivity(toExchangeActivity);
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
		
	/**
	 * Backs the list with pointLists; positions index that list directly, and getItem and
	 * getItemId both return the position itself.
	 */
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pointLists.size();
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
			// Each call inflates a new row and fills it from the entry at position.
			View inflate = getLayoutInflater().inflate(R.layout.list_item_jifen, null);
			TextView tv_jifen_detail = (TextView)inflate.findViewById(R.id.jifen_detail);
			TextView tv_jifen = (TextView)inflate.findViewById(R.id.jifen);
			TextView tv_jifen_time = (TextView)inflate.findViewById(R.id.jifen_time);
			TextView tv_jifen_pay = (TextView)inflate.findViewById(R.id.jifen_pay);
			
			tv_jifen_detail.setText(pointLists.get(position).getRemark()+"");
			tv_jifen.setText(pointLists.get(position).getPoint()+"");
			tv_jifen_time.setText(pointLists.get(position).getTimeInfo()+"");
			// PointType 1 and 2 get the two type labels; any other value leaves the label as the
			// layout defines it.
			if(pointLists.get(position).getPointType()==1){
				tv_jifen_pay.setText("收入");
			}
			else if(pointLists.get(position).getPointType()==2){
				tv_jifen_pay.setText("支出");
			}
			return inflate;
		}
		
	}

	@Override
	public void onRefresh() {
		xListView.setPullLoadEnable(false);
		// Clearing the list and notifying the adapter empties the screen before page 0 is fetched
		// again; creating the adapter here covers a refresh before any page has arrived.
		page = 0;
		pointLists.clear();
		if(myadpter==null){
			myadpter = new Myadapter();
			xListView.setAdapter(myadpter);
		}
		else{
			myadpter.notifyDataSetChanged();
		}
		if(getdata){
			initData();
		}
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// Turning off the other gesture keeps a refresh and a load-more from overlapping until
		// onLoad's timer turns both back on.
		xListView.setPullRefreshEnable(false);
		initData();
		onLoad();				
	}
		// Stops the refresh/load-more indicators after a fixed delay
		private void onLoad() {
			// The 3000 ms delay does not wait for the request, so the indicators stop and both
			// gestures return even if no reply has come.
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

}
