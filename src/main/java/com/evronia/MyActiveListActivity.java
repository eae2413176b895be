/*
 * Lists the user's activities through UserListActivity, supplying its page layout, Action
 * ActiveList and a row layout with title and time.
 */
package com.evronia;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * 我的活动（Action ActiveList），分页。列表和分页都在 UserListActivity。
 */
public class MyActiveListActivity extends UserListActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_myactivelist;
	}

	@Override
	protected String getAction() {
		return "ActiveList";
	}

	@Override
	protected int getItemLayout() {
		return R.layout.list_item_my_active;
	}

	@Override
	protected void setItem(View inflate, JSONObject jo) {
		TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
		TextView tv_time = (TextView) inflate.findViewById(R.id.tv_time);
		// optString turns a missing Title or TimeInfo into empty text instead of an exception.
		tv_title.setText(jo.optString("Title"));
		tv_time.setText(jo.optString("TimeInfo"));
	}
}
