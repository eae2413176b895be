/*
 * Lets a logged-in user change the password. Tapping save checks that all three fields are filled
 * and that the new password and its confirmation pass StringUtils.check2Password, then posts the
 * stored user name with the old and new passwords. Any message from the server is shown, and on a
 * Result of 0 the new password is written back to MyApplication.Userinfo through the editor opened
 * in onCreate before the screen closes.
 */
package com.evronia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.application.MyApplication;
import com.xingguo.huang.mabiwang.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	
	//编辑修改密码
	private EditText et_old_passward;
	private EditText et_passward;
	private EditText et_make_sure_passward;
	
	//返回按钮
	private ImageView btn_back;
	
	/**
	 * Editor on the shared Userinfo preferences, opened in onCreate and used only in the success
	 * callback to store the new password.
	 */
	private SharedPreferences.Editor userInfoEditor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		userInfoEditor=MyApplication.Userinfo.edit();
		et_old_passward=(EditText) findViewById(R.id.et_old_passward);
		et_passward=(EditText) findViewById(R.id.et_passward);
		et_make_sure_passward=(EditText) findViewById(R.id.et_make_sure_passward);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		TextView save=(TextView) findViewById(R.id.save);
		btn_back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.save:
			// If any of the three fields is empty, a toast is shown and the switch is left before
			// any request is built.
			if (("".equals(et_old_passward.getText().toString()))||("".equals(et_passward.getText().toString()))||"".equals(et_make_sure_passward.getText().toString())) {
				Toast.makeText(getApplicationContext(), "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
				break;
			}else {
				// When this check fails, only the confirmation field is cleared and refocused; the
				// old and new password fields keep their text.
				if (StringUtils.check2Password(et_passward.getText().toString(), et_make_sure_passward.getText().toString())) {
					//修改密码提交到服务器
					
					FinalHttp finalHttp = new FinalHttp();
					//加入请求参数
					AjaxParams params=new AjaxParams();
					params.put("Action", "ReSetPwd");
					// Sends an empty user name when Userinfo holds none.
					params.put("UserName", MyApplication.Userinfo.getString("UserName", ""));
					params.put("UserPwd", et_old_passward.getText().toString());
					params.put("NewUserPwd", et_passward.getText().toString());
					
					finalHttp.post("http://api.mall.example/json", params, new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							try {
								JSONObject jsObject=new JSONObject(t.toString());
								String Result=jsObject.getString("Result");
								String Msg=jsObject.getString("Msg");
								// A non-empty server message is shown whatever Result is, so on
								// success the user sees it before the local success toast.
								if (!"".equals(Msg)&&Msg!=null) {
									Toast.makeText(SetPasswordActivity.this, Msg, Toast.LENGTH_SHORT).show();
								}
								// Result "0" counts as success: commit writes the new password
								// synchronously, so the stored copy is updated before
								// onBackPressed closes the screen.
								if ("0".equals(Result)) {
									userInfoEditor.putString("UserPwd", et_passward.getText().toString());
									userInfoEditor.commit();
									Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
									onBackPressed();
								}else if("1".equals(Result)){
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {            
							Toast.makeText(SetPasswordActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}
						
						
					});
					
				}else {
					et_make_sure_passward.setText("");
					et_make_sure_passward.requestFocus();
					Toast.makeText(getApplicationContext(), "两次输入密码不一致！请重新确认", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		// After a request is sent, the save case falls through into default, which only breaks.
		default:
			break;
		}
	}

}
