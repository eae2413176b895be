/*
 * Personal-centre screen. It shows the user's name, level and coin balance from the shared user
 * preferences and sends taps on to the account sub-screens. initUserInfo fills the header in
 * onCreate and again in every onResume, so values saved elsewhere appear on return. Navigation
 * calls overridePendingTransition on getParent(), so this activity must be hosted by a parent
 * activity. Settings opens for a result with a bottom slide, while the other entries slide in from
 * the side.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.application.MyApplication;
import com.zf.iosdialog.widget.ActionSheetDialog;
import com.zf.iosdialog.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.zf.iosdialog.widget.ActionSheetDialog.SheetItemColor;

/**
 *   个人中心
 */
public class FouthActivity extends Activity implements OnClickListener{
	/**
	 * The header views are fields because initUserInfo refreshes them on each resume.
	 */
	private TextView tv_NiName;
	private TextView tv_UserLv;
	
	private ImageView iv_lv;
	private TextView tv_UserMoney;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fouth);
		
		ImageView person_logo = (ImageView) findViewById(R.id.person_logo);
		ImageView img_share = (ImageView) findViewById(R.id.img_share);
		ImageView iv_person_center_10 = (ImageView) findViewById(R.id.iv_person_center_10);
		ImageView iv_person_center_12 = (ImageView) findViewById(R.id.iv_person_center_12);
		ImageView iv_person_center_14 = (ImageView) findViewById(R.id.iv_person_center_14);
		
		LinearLayout ll_my_order = (LinearLayout) findViewById(R.id.ll_my_order);
		LinearLayout ll_record = (LinearLayout) findViewById(R.id.ll_record);
		LinearLayout ll_person_list = (LinearLayout) findViewById(R.id.ll_person_list);
		LinearLayout ll_my_act = (LinearLayout) findViewById(R.id.ll_my_act);
		LinearLayout ll_my_collect = (LinearLayout) findViewById(R.id.ll_my_collect);
		
		TextView tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_NiName = (TextView) findViewById(R.id.tv_NiName);
		tv_UserLv = (TextView) findViewById(R.id.tv_UserLv);
		iv_lv = (ImageView) findViewById(R.id.iv_lv);
		tv_UserMoney = (TextView) findViewById(R.id.tv_UserMoney);
		
		initUserInfo();
		person_logo.setOnClickListener(FouthActivity.this);
		img_share.setOnClickListener(FouthActivity.this);
		iv_person_center_10.setOnClickListener(FouthActivity.this);
		iv_person_center_12.setOnClickListener(FouthActivity.this);
		iv_person_center_14.setOnClickListener(FouthActivity.this);
		
		ll_my_order.setOnClickListener(FouthActivity.this);
		ll_record.setOnClickListener(FouthActivity.this);
		ll_person_list.setOnClickListener(FouthActivity.this);
		ll_my_act.setOnClickListener(FouthActivity.this);
		ll_my_collect.setOnClickListener(FouthActivity.this);
		tv_setting.setOnClickListener(FouthActivity.this);
	}
	
	@Override
	protected void onResume() {
		// Re-reads the preferences whenever the screen returns to the front, for example after
		// Settings closes.
		initUserInfo();
		super.onResume();
	}
	private void initUserInfo() {
		tv_NiName.setText(MyApplication.Userinfo.getString("UserName", ""));
		// UserLv is stored as a string and defaults to "0" when missing. Values "0" to "3" map to
		// four level titles with badges lv00 to lv03; any other value leaves the title and badge
		// as they were.
		if ("0".equals(MyApplication.Userinfo.getString("UserLv", "0"))) {
			tv_UserLv.setText("银牌安全天使");
			iv_lv.setImageResource(R.drawable.lv00);
		}else if ("1".equals(MyApplication.Userinfo.getString("UserLv", "0"))) {
			tv_UserLv.setText("金牌安全天使");
			iv_lv.setImageResource(R.drawable.lv01);
		}else if ("2".equals(MyApplication.Userinfo.getString("UserLv", "0"))) {
			tv_UserLv.setText("钻石安全天使");
			iv_lv.setImageResource(R.drawable.lv02);
		}else if ("3".equals(MyApplication.Userinfo.getString("UserLv", "0"))) {
			tv_UserLv.setText("皇冠安全天使");
			iv_lv.setImageResource(R.drawable.lv03);
		}
		
		// A missing or empty balance shows as 0. Otherwise the stored string is shown unchanged
		// between the coin label and the unit, so "25" becomes 金币：25元.
		if("".equals(MyApplication.Userinfo.getString("UserMoney", ""))) {
			tv_UserMoney.setText("金币：0元");
		}else{
			tv_UserMoney.setText("金币："+MyApplication.Userinfo.getString("UserMoney", "")+"元");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_setting:// 设置
			Intent toSettingActivity = new Intent(FouthActivity.this, SettingActivity.class);
	    	// Request code 1; the header refresh on return comes from onResume.
	    	startActivityForResult(toSettingActivity,1);
	    	// The bottom slide goes through the parent activity, unlike the side slide the other
	    	// entries use.
	    	getParent().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			break;
		case R.id.person_logo://  头像
			// setCancelable(false) and setCanceledOnTouchOutside(false) stop the back key and
			// outside taps from closing the sheet.
			new ActionSheetDialog(FouthActivity.this)
			.builder()
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem("拍照", SheetItemColor.Red,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							
						}
					})
			.addSheetItem("从相册选择", SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							
						}
					}).show();
			break;
		case R.id.iv_person_center_10:// 预约
			// This and each remaining entry start their screen without a result and slide it in
			// from the left through the parent.
			Intent toSubscribeActivity = new Intent(FouthActivity.this, SubscribeActivity.class);
			startActivity(toSubscribeActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.iv_person_center_12:// 积分
			Intent toJiFenActivity = new Intent(FouthActivity.this, JiFenActivity.class);
			startActivity(toJiFenActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.iv_person_center_14:// 兑换
			Intent toExchangeActivity = new Intent(FouthActivity.this, ExchangeActivity.class);
			startActivity(toExchangeActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.ll_my_order://我的订单
			Intent toMyOrderListActivity = new Intent(FouthActivity.this, MyOrderListActivity.class);
			startActivity(toMyOrderListActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.ll_person_list://我的会员
			Intent toUserListActivity = new Intent(FouthActivity.this, UserListActivity.class);
			startActivity(toUserListActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.ll_my_act://我的活动
			Intent toMyActiveListActivity = new Intent(FouthActivity.this, MyActiveListActivity.class);
			startActivity(toMyActiveListActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.ll_my_collect://我的收藏
			Intent toMyCollectListActivity = new Intent(FouthActivity.this, MyCollectListActivity.class);
			startActivity(toMyCollectListActivity);
			getParent().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		default:
			break;
		}
	}
}
