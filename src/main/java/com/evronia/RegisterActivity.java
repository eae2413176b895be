/*
 * Sets a password for the phone number passed in by the previous screen and registers it with the
 * shop's JSON endpoint. The next button checks that both fields are filled and that
 * StringUtils.check2Password accepts the pair. It then posts a UserReg request that uses the phone
 * as both mobile and user name, and a Result of "0" closes the screen. When check2Password rejects
 * the pair, the confirm field is cleared for re-entry.
 */
package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xingguo.huang.mabiwang.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private TextView tv_passward, tv_make_sure_passward, next;
	private EditText et_passward, et_make_sure_passward;
	private ImageView btn_back;
	private String phString;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Read once here and reused for both Mobile and UserName in the request.
		phString = getIntent().getStringExtra("phone");
		tv_passward = (TextView) findViewById(R.id.tv_passward);
		tv_make_sure_passward = (TextView) findViewById(R.id.tv_make_sure_passward);
		next = (TextView) findViewById(R.id.next);
		et_passward = (EditText) findViewById(R.id.et_passward);
		et_make_sure_passward = (EditText) findViewById(R.id.et_make_sure_passward);
		btn_back = (ImageView)findViewById(R.id.btn_back);
		next.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.next:
			// If either field is empty, the fill-in toast is shown and nothing is sent.
			if (!"".equals(et_passward.getText().toString())
					&& !"".equals(et_make_sure_passward.getText().toString())) {
				if (StringUtils.check2Password(et_passward.getText().toString(), et_make_sure_passward.getText().toString())) {
					FinalHttp finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("Action", "UserReg");
					params.put("Mobile", phString);
					params.put("UserName", phString);
					params.put("UserPwd", et_passward.getText().toString());
					// Every registration is sent with State "0".
					params.put("State", "0");
					finalHttp.post("http://www.mall.example/json", params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(t.toString());
								String Result = jsonObject.getString("Result");
								String Msg = jsonObject.getString("Msg");
								// Msg is shown when non-empty, whatever the Result.
								if (!"".equals(Msg)&&Msg!=null) {
									Toast.makeText(RegisterActivity.this, Msg, Toast.LENGTH_LONG).show();
								}
								// Only a Result of "0" leaves the screen; any other value keeps
								// the form open for another try.
								if ("0".equals(Result)) {
									onBackPressed();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							super.onSuccess(t);
						}
					});
				} else {
					// Only the confirm field is cleared and focused; the first password stays as
					// typed.
					et_make_sure_passward.setText("");
					et_make_sure_passward.requestFocus();
					Toast.makeText(getApplicationContext(), "两次输入密码不一致！请重新确认", Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(getApplicationContext(), "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// The slide animation is set after finish, so it applies to this close.
		finish();
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

}
