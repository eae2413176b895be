/*
 * Books an appointment with one shop. It posts Action AddSubscribe with the ShopId extra from the
 * launching intent, the stored user credentials, and the typed name, phone and remark. The
 * server's Msg is toasted when present, and a Result of "0" closes the screen; otherwise the form
 * stays filled for another try.
 */
package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.MyApplication;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约：姓名、电话、备注，提交到该商户（ShopId）
 */
public class SubscribeDetailActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private EditText et_name, et_phone, et_remark;
	private TextView btn_submit;
	private String ShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_detail);
		// Read once here and reused for every submit. A missing extra leaves it null.
		ShopId = getIntent().getStringExtra("ShopId");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_remark = (EditText) findViewById(R.id.et_remark);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_submit:
			// All three fields are required, the remark included, and any empty one stops the
			// submit before a request is made.
			if ("".equals(et_name.getText().toString()) || "".equals(et_phone.getText().toString())
					|| "".equals(et_remark.getText().toString())) {
				Toast.makeText(getApplicationContext(), "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
			} else {
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("Action", "AddSubscribe");
				params.put("ShopId", ShopId);
				// The stored user id and password go with every booking; the empty-string default
				// is used when nothing is stored.
				params.put("UserID", MyApplication.Userinfo.getString("UserID", ""));
				params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
				params.put("Name", et_name.getText().toString());
				params.put("Tel", et_phone.getText().toString());
				params.put("Remark", et_remark.getText().toString());
				finalHttp.post("http://www.shop-portal.example/json", params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// If either key is missing this throws, so the reply is only logged
							// and the screen stays open.
							String Result = jsonObject.getString("Result");
							String Msg = jsonObject.getString("Msg");
							if (Msg != null && !"".equals(Msg)) {
								Toast.makeText(SubscribeDetailActivity.this, Msg, Toast.LENGTH_SHORT).show();
							}
							// Result is compared as text, so only the exact string "0" counts as
							// success.
							if ("0".equals(Result)) {
								onBackPressed();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(SubscribeDetailActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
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
}
