/*
 * Resets a password. Once all three fields are filled and check2Password accepts the two
 * passwords, it posts mobile and pass to Data.wj_pass. The reply's msg is toasted when present,
 * and a code of 1 closes the screen; any other code leaves the form open for another try.
 */
package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.Data;
import com.xingguo.huang.mabiwang.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：手机号和两次新密码，提交到 wj_pass.php
 */
public class GetCodeFindPasswordActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private EditText et_phone, et_passward, et_make_sure_passward;
	private TextView next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password_from_code);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_passward = (EditText) findViewById(R.id.et_passward);
		et_make_sure_passward = (EditText) findViewById(R.id.et_make_sure_passward);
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
			// Any empty field stops here, before the password check and before any request.
			if ("".equals(et_phone.getText().toString()) || "".equals(et_passward.getText().toString())
					|| "".equals(et_make_sure_passward.getText().toString())) {
				Toast.makeText(getApplicationContext(), "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.check2Password(et_passward.getText().toString(), et_make_sure_passward.getText().toString())) {
				FinalHttp finalHttp = new FinalHttp();
				AjaxParams params = new AjaxParams();
				params.put("mobile", et_phone.getText().toString());
				params.put("pass", et_passward.getText().toString());
				finalHttp.post(Data.wj_pass, params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							// getInt throws when code is missing or not numeric, so such a reply
							// shows no toast and keeps the screen open.
							int code = jsonObject.getInt("code");
							String msg = jsonObject.getString("msg");
							if (msg != null && !"".equals(msg)) {
								Toast.makeText(GetCodeFindPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
							// Any code other than 1 leaves the fields as typed, so the user can
							// correct them and submit again.
							if (code == 1) {
								onBackPressed();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(GetCodeFindPasswordActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
			} else {
				// When check2Password returns false, the confirmation field is cleared and
				// focused, so only that field has to be typed again.
				et_make_sure_passward.setText("");
				et_make_sure_passward.requestFocus();
				Toast.makeText(getApplicationContext(), "两次输入密码不一致！请重新确认", Toast.LENGTH_SHORT).show();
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
