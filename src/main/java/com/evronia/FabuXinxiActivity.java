/*
 * Lets the logged-in user post a text entry to the server. Tapping publish checks that the content
 * box is not empty, then posts the text together with the user's ID from the shared user
 * preferences. A response code of 1 sets result 1 for the calling activity and closes the screen;
 * any other code shows the server's message if there is one. Back closes the screen with a slide
 * animation.
 */
package com.evronia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 发布信息
 */
public class FabuXinxiActivity extends Activity implements OnClickListener{
	private SharedPreferences.Editor e;
	private ImageView btn_back;
	private TextView fabu;
	private EditText et_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		fabu = (TextView) findViewById(R.id.fabu);
		et_content = (EditText) findViewById(R.id.et_content);
		e = MyApplication.Userinfo.edit();
		btn_back.setOnClickListener(FabuXinxiActivity.this);
		fabu.setOnClickListener(FabuXinxiActivity.this);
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
		case R.id.fabu:
			// Only an exactly empty string is rejected; content made only of spaces passes and is
			// sent.
			if("".equals(et_content.getText().toString())) {
				Toast.makeText(getApplicationContext(), "以上内容都需要填写！请检查...", Toast.LENGTH_SHORT).show();
			}else {
				// 实例化出对象  
		       FinalHttp finalHttp = new FinalHttp(); 
		       // 加载参数，也就是post的请求的参数  
		       AjaxParams params = new AjaxParams(); 
		       params.put("word", et_content.getText().toString());
		       // Falls back to an empty ID if no UserID has been stored.
		       params.put("uid", MyApplication.Userinfo.getString("UserID", ""));
		       finalHttp.post("http://www.app-server.example/json/supply_add.php", params,new AjaxCallBack<Object>() {  
		           @Override  
		           public void onSuccess(Object t) {  
		               try {
						JSONObject jsonObject = new JSONObject(t.toString());
						int Code = jsonObject.getInt("code");
						String Msg = jsonObject.getString("msg");
						// Code 1 means the post was accepted. Result 1 reaches the starting
						// activity through onActivityResult, and the screen then closes.
						if (Code == 1) {
							FabuXinxiActivity.this.setResult(1);
							FabuXinxiActivity.this.onBackPressed();
						}else {
							// A failure code with an empty or missing message shows nothing.
							if(Msg != null && !"".equals(Msg)) {
						    	Toast.makeText(FabuXinxiActivity.this, Msg, Toast.LENGTH_SHORT).show();
							}	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		               super.onSuccess(t);  
		           }  

		           @Override  
		           public void onFailure(Throwable t, int errorNo, String strMsg) {  
		        	   // On network failure the text stays in the box, so the user can tap publish
		        	   // again.
		        	   Toast.makeText(FabuXinxiActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
		               super.onFailure(t, errorNo, strMsg);  
		           }  
		       });
			}
			break;
		default:
			break;
		}
	}
}
