/*
 * Settings menu that routes to profile or password editing and logs out through the shared
 * MyApplication.Userinfo preferences. The profile and password rows first check the isLogin flag.
 * Without it they open LoginActivity for a result with request code 4; otherwise they open the
 * matching editor screen.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.application.MyApplication;

public class SettingActivity extends Activity implements OnClickListener {

	LinearLayout ll_set_profile, ll_set_password;
	TextView exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ll_set_profile = (LinearLayout) findViewById(R.id.ll_set_profile);
		ll_set_password = (LinearLayout) findViewById(R.id.ll_set_password);
		exit = (TextView) findViewById(R.id.exit);

		ll_set_profile.setOnClickListener(this);
		ll_set_password.setOnClickListener(this);
		exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_set_profile:
			// The flag defaults to false, so a missing or cleared preference sends the user to log
			// in.
			if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
				Intent toLoginActivity = new Intent(SettingActivity.this, LoginActivity.class);
				startActivityForResult(toLoginActivity, 4);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			} else {
				Intent toSetProfileActivity = new Intent(SettingActivity.this, SetProfileActivity.class);
				startActivity(toSetProfileActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			break;

		case R.id.ll_set_password:
			if (!MyApplication.Userinfo.getBoolean("isLogin", false)) {
				Intent toLoginActivity = new Intent(SettingActivity.this, LoginActivity.class);
				startActivityForResult(toLoginActivity, 4);
				overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
			} else {
				Intent toSetPasswordActivity = new Intent(SettingActivity.this, SetPasswordActivity.class);
				startActivity(toSetPasswordActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			break;

		case R.id.exit:
			// Android applies clear() before the puts at commit, whatever the call order. Every
			// stored key is removed and isLogin is then written as false, and the screen stays
			// open.
			SharedPreferences.Editor editor = MyApplication.Userinfo.edit();
			editor.putBoolean("isLogin", false);
			editor.clear();
			editor.commit();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
