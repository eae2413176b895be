/*
 * Base for the paged account lists. initData posts getAction with the stored UserID and UserPwd
 * and a zero-based PageIndex, ten per page, and keeps each List entry as a raw JSONObject. The
 * adapter inflates getItemLayout and passes each row and its record to setItem, so a subclass
 * chooses which fields show without a bean class. Pull-down clears and restarts at page 0, pull-up
 * asks for the next page, and a timer closes both spinners.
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

import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的会员，分页。
 * MyActiveListActivity（我的活动）和 ExchangeActivity（兑换记录）继承本类，只换布局、Action 和行的显示。
 */
public class UserListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private ImageView btn_back;
	private XListView xListView;
	private Myadapter myadpter;
	/**
	 * Zero-based PageIndex of the next request. Only a reply that parses moves it on.
	 */
	private int page = 0;
	private int PageSize = 10;
	/**
	 * Raw records from every page loaded so far, in arrival order; setItem reads fields from them
	 * by name.
	 */
	private ArrayList<JSONObject> lists = new ArrayList<JSONObject>();
	/**
	 * False only while initData is building and sending a request. onRefresh sends nothing when it
	 * is false.
	 */
	boolean getdata;
	int requests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getLayout is a hook, so a subclass's layout must still contain btn_back and xlistView.
		setContentView(getLayout());
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xlistView);
		xListView.setDivider(null);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		initData();
	}

	/** 页面布局 */
	protected int getLayout() {
		return R.layout.activity_user_list;
	}

	/** 请求的 Action */
	protected String getAction() {
		return "UserList";
	}

	/** 列表行布局 */
	protected int getItemLayout() {
		return R.layout.list_item_user_list;
	}

	/** 把一条记录显示到行里 */
	protected void setItem(View inflate, JSONObject jo) {
		TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
		TextView tv_phone = (TextView) inflate.findViewById(R.id.tv_phone);
		TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
		tv_name.setText(jo.optString("UserName"));
		tv_phone.setText(jo.optString("Mobile"));
		// optString gives an empty string for a missing key, so an incomplete record shows blank
		// text instead of throwing.
		tv_time.setText(jo.optString("AddTime"));
	}

	private void initData() {
		getdata = false;
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", getAction());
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
					// getString throws if Result or Msg is missing, which skips the whole reply,
					// page++ included.
					jsonObject.getString("Result");
					jsonObject.getString("Msg");
					JSONObject joData = jsonObject.getJSONArray("Data").getJSONObject(0);
					// A DataCount of zero adds nothing, yet page still advances. With no adapter
					// set yet, the list stays empty until a refresh.
					if (joData.getInt("DataCount") > 0) {
						JSONArray ja_List = joData.getJSONArray("List");
						for (int i = 0; i < ja_List.length(); i++) {
							lists.add(ja_List.getJSONObject(i));
							if (myadpter != null) {
								myadpter.notifyDataSetChanged();
							}
						}
						if (myadpter == null) {
							myadpter = new Myadapter();
							xListView.setAdapter(myadpter);
						}
					}
					// For example, onCreate sends PageIndex 0, its reply moves page to 1, and the
					// next pull-up sends PageIndex 1 with PageSize 10.
					page++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(UserListActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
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
		// The reset and clear happen before the new request. That request's higher number means
		// any reply still due from before the reset is dropped.
		page = 0;
		lists.clear();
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
		// The spinner timer starts now rather than when the reply arrives, so it closes after
		// three seconds either way.
		onLoad();
	}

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

	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return lists.size();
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
			View inflate = getLayoutInflater().inflate(getItemLayout(), null);
			// Each call inflates a fresh row and lets setItem fill it from the record at this
			// position.
			setItem(inflate, lists.get(position));
			return inflate;
		}
	}
}
