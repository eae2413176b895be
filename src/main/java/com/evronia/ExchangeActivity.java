/*
 * Lists the user's exchange records by filling the UserListActivity hooks: its own page layout,
 * Action ExchangeList, and a row showing product name, points and time.
 */
package com.evronia;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 兑换记录（Action ExchangeList），分页。列表和分页都在 UserListActivity。
 */
public class ExchangeActivity extends UserListActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_exchange;
	}

	@Override
	protected String getAction() {
		return "ExchangeList";
	}

	@Override
	protected int getItemLayout() {
		return R.layout.list_item_exchange_record;
	}

	@Override
	protected void setItem(View inflate, JSONObject jo) {
		TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
		TextView tv_point = (TextView) inflate.findViewById(R.id.tv_point);
		TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
		// optString gives an empty string for a missing key, so an incomplete record shows blank
		// fields instead of failing.
		tv_name.setText(jo.optString("ProductName"));
		tv_point.setText(jo.optString("Point"));
		tv_time.setText(jo.optString("TimeInfo"));
	}
}
