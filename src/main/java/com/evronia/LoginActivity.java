/*
 * Signs a user in with a phone number and password through two requests. A UserLogin post checks
 * the credentials, and on Result "0" a UserInfo post fetches the profile, which is written into
 * MyApplication.Userinfo through the editor e. After saving, the activity sets result 1 and
 * closes, so a caller that started it for a result can tell a sign-in happened. The other buttons
 * close the screen or open registration and password recovery.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class LoginActivity extends Activity implements View.OnClickListener {
	

	private ImageView btn_back;
	private TextView login,reg,find_passward;
	/**
	 * Editor on MyApplication.Userinfo, taken once in onCreate and committed only after a complete
	 * profile has been read.
	 */
	private SharedPreferences.Editor e;
	private EditText et_phone,et_passward;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		login = (TextView)findViewById(R.id.login);
		reg = (TextView)findViewById(R.id.reg);
		find_passward = (TextView)findViewById(R.id.find_passward);
		et_phone = (EditText)findViewById(R.id.et_phone);
		et_passward = (EditText)findViewById(R.id.et_passward);
		
		e = MyApplication.Userinfo.edit();
		
		btn_back.setOnClickListener(this);
		login.setOnClickListener(this);
		reg.setOnClickListener(this);
		find_passward.setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		// The screen finishes first, then the slide animation is set for leaving, then the default
		// back handling runs.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.login:
			// Both fields must be non-empty; otherwise only a toast is shown and no request is
			// sent.
			if (!"".equals(et_phone.getText().toString())&&
				!"".equals(et_passward.getText().toString())) {
					FinalHttp fh = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("Action", "UserLogin");
					params.put("UserName", et_phone.getText().toString());
					params.put("UserPwd", et_passward.getText().toString());
					fh.post("http://www.service.example/json", params, new AjaxCallBack<Object>(){

						@Override
						public void onSuccess(Object t) {
							
							try {
								JSONObject jo = new JSONObject(t.toString());
								String Result = jo.getString("Result");
								String Msg = jo.getString("Msg");
								// Any non-empty server message is shown, whatever the Result code.
								if (!"".equals(Msg) && Msg!=null) {
									Toast.makeText(LoginActivity.this, Msg, Toast.LENGTH_LONG).show();
								}
								// Result "0" goes on to the profile fetch, "1" clears the
								// password, and "2" clears both fields; other codes change nothing
								// beyond the message.
								if ("0".equals(Result)) {
									// The UserID is not kept, but a reply without it throws here
									// and skips GetUserInfo.
									jo.getJSONArray("Data").getJSONObject(0).getString("UserID");
									
									GetUserInfo();
									
								}
								else if ("1".equals(Result)) {
									et_passward.setText("");
								}
								else if ("2".equals(Result)) {
									et_phone.setText("");
									et_passward.setText("");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							super.onSuccess(t);
						}
						
						@Override
						public void onFailure(Throwable t, int errorNo,	String strMsg) {
							Toast.makeText(LoginActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
							super.onFailure(t, errorNo, strMsg);
						}
						
						// Sends the entered credentials again, read from the fields at this
						// moment, so any edit made while the first reply was pending is what this
						// request uses.
						private void GetUserInfo() {
							FinalHttp fh = new FinalHttp();
							AjaxParams params = new AjaxParams();
							params.put("Action", "UserInfo");
							params.put("UserName", et_phone.getText().toString());
							params.put("UserPwd", et_passward.getText().toString());
							fh.post("http://www.service.example/json", params, new AjaxCallBack<Object>(){

								@Override
								public void onSuccess(Object t) {
									try {
										JSONObject jo = new JSONObject(t.toString());
										
										jo.getString("Result");
										jo.getString("Msg");
										
										// Every key is read before any is stored, so one missing
										// key throws and nothing is saved or committed.
										JSONObject jonObject = jo.getJSONArray("Data").getJSONObject(0);
										String UserID = jonObject.getString("UserID");
										String UserName = jonObject.getString("UserName");
										jonObject.getString("UserPwd");
										String CNName = jonObject.getString("CNName");
										String NiName = jonObject.getString("NiName");
										String UserEmail = jonObject.getString("UserEmail");
										String Photo = jonObject.getString("Photo");
										String Mobile = jonObject.getString("Mobile");
										String UserQQ = jonObject.getString("UserQQ");
										String UserSex = jonObject.getString("UserSex");
										String Province = jonObject.getString("Province");
										String City = jonObject.getString("City");
										String Area = jonObject.getString("Area");
										String UserAdd = jonObject.getString("UserAdd");
										String UserMoney = jonObject.getString("UserMoney");
										String UserPoint = jonObject.getString("UserPoint");
										String UserLv = jonObject.getString("UserLv");
										String State = jonObject.getString("State");
										String CarID = jonObject.getString("CarID");
										String CarName = jonObject.getString("CarName");
										String CarModelID = jonObject.getString("CarModelID");
										String CarModelName = jonObject.getString("CarModelName");
										String CarSizeID = jonObject.getString("CarSizeID");
										String CarSizeName = jonObject.getString("CarSizeName");
										
										e.putString("UserID", UserID);
										e.putString("UserName", UserName);
										// The password saved is the one typed, not the value from
										// the reply; JiFenActivity later sends this UserID and
										// UserPwd with its requests.
										e.putString("UserPwd", et_passward.getText().toString());
										e.putString("CNName", CNName);
										e.putString("NiName", NiName);
										e.putString("UserEmail", UserEmail);
										e.putString("Photo", Photo);
										e.putString("Mobile", Mobile);
										e.putString("UserQQ", UserQQ);
										e.putString("UserSex", UserSex);
										e.putString("Province", Province);
										e.putString("City", City);
										e.putString("Area", Area);
										e.putString("UserAdd", UserAdd);
										e.putString("UserMoney", UserMoney);
										e.putString("UserPoint", UserPoint);
										e.putString("UserLv", UserLv);
										e.putString("State", State);
										e.putString("CarID", CarID);
										e.putString("CarName", CarName);
										e.putString("CarModelID", CarModelID);
										e.putString("CarModelName", CarModelName);
										e.putString("CarSizeID", CarSizeID);
										e.putString("CarSizeName", CarSizeName);
										// isLogin marks a completed sign-in for anything that
										// reads Userinfo.
										e.putBoolean("isLogin", true);
										e.commit();
										
										// Result code 1 comes first, then onBackPressed finishes
										// the screen with the slide animation.
										LoginActivity.this.setResult(1);
										onBackPressed();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									super.onSuccess(t);
								}

								
							});
						}
				});
				
			}
			else {
				Toast.makeText(getApplicationContext(), "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.reg:
			// Registration and password recovery open with the same slide animation used when
			// leaving.
			intent = new Intent(this, GetCodeActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.find_passward:
			intent = new Intent(this, GetCodeFindPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
}
