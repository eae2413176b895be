/*
 * First registration screen. It checks that a phone number was typed and hands it to
 * RegisterActivity as the phone extra. The back button and the system back key both close the
 * screen with a slide.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 注册第一步：填手机号，下一步打开 RegisterActivity 设置密码
 */
public class GetCodeActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private EditText et_phone;
	private TextView next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_code);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		next = (TextView) findViewById(R.id.next);
		btn_back.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.next:
			// Only emptiness is checked, so any non-empty text, spaces included, is passed on as
			// the phone number.
			if ("".equals(et_phone.getText().toString())) {
				Toast.makeText(getApplicationContext(), "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
			} else {
				Intent toRegisterActivity = new Intent(GetCodeActivity.this, RegisterActivity.class);
				toRegisterActivity.putExtra("phone", et_phone.getText().toString());
				startActivity(toRegisterActivity);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the screen and sets the slide animation. The back button's onClick goes through
		// this same path.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
