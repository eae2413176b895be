/*
 * Shows the company's contact details fetched from the server and lets the user call either listed
 * number. onCreate binds the views, then initData posts Action=ContactUs. On success, the first
 * entry of the Data array fills the company, address, mobile, phone, fax and post code labels, and
 * the two numbers are kept in fields. onClick reads those fields when a number label is tapped.
 * Until a response arrives, or if it fails, the fields stay null and taps do nothing. Both the
 * back button and the system back key close the screen with a slide animation.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zf.iosdialog.widget.AlertDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我们
 */
public class ContactUsActivity extends Activity implements OnClickListener{
	private ImageView btn_back;

	private TextView tv_call_phone;
	private TextView tv_tel;
	/**
	 * Mobile number from the response. It is null until the request succeeds, and the click
	 * handler reads it to build the tel: URI.
	 */
	private String str_Phone;
	/**
	 * Landline number, set and used the same way as str_Phone.
	 */
	private String str_Tel;
	
	private TextView tv_Company;
	private TextView tv_Address;
	private TextView tv_Fax;
	private TextView tv_PostCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_call_phone = (TextView) findViewById(R.id.tv_call_phone);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		
		tv_Company = (TextView) findViewById(R.id.tv_Company);
		tv_Address = (TextView) findViewById(R.id.tv_Address);
		tv_Fax = (TextView) findViewById(R.id.tv_Fax);
		tv_PostCode = (TextView) findViewById(R.id.tv_PostCode);
		
		// The request runs asynchronously, so the labels keep their layout text until onSuccess
		// fires; the listeners are attached straight away.
		initData();
		btn_back.setOnClickListener(ContactUsActivity.this);
		tv_call_phone.setOnClickListener(ContactUsActivity.this);
		tv_tel.setOnClickListener(ContactUsActivity.this);
	}
	
	private void initData() {
		// 实例化出对象  
       FinalHttp finalHttp = new FinalHttp(); 
       // 加载参数，也就是post的请求的参数  
       AjaxParams params = new AjaxParams(); 
       // The endpoint chooses which data to return from this Action value.
       params.put("Action", "ContactUs"); 

       finalHttp.post("http://www.app-server.example/json", params,new AjaxCallBack<Object>() {  
           @Override  
           public void onSuccess(Object t) {  
               try {
				JSONObject jsonObject = new JSONObject(t.toString());
				// Result and Msg are read but not used. getString throws JSONException if either
				// key is missing, and that skips every label update below.
				jsonObject.getString("Result");
				jsonObject.getString("Msg");
			       JSONArray jsonArray = jsonObject.getJSONArray("Data");
			    	   // Only the first entry of Data is used; an empty array throws JSONException
			    	   // and leaves every label unchanged.
			    	   JSONObject jsonObj  = jsonArray.getJSONObject(0);
			    	   String str_Company = jsonObj.getString("Company");
			    	   String str_Address = jsonObj.getString("Address");
			    	   str_Phone = jsonObj.getString("Phone");
			    	   str_Tel = jsonObj.getString("Tel");
			    	   String str_Fax = jsonObj.getString("Fax");
			    	   String str_PostCode = jsonObj.getString("PostCode");
			    	   // Each label is set only when its value is non-empty, so an empty field
			    	   // keeps the layout's default text. Every label except the company gets a
			    	   // prefix (address, mobile, phone, fax, post code).
			    	   if(!"".equals(str_Company) && str_Company != null) {
			    		   tv_Company.setText(str_Company);
			    	   }
			    	   if(!"".equals(str_Address) && str_Address != null) {
			    		   tv_Address.setText("地址："+str_Address);
			    	   }
			    	   if(!"".equals(str_Phone) && str_Phone != null) {
			    		   tv_call_phone.setText("手机："+str_Phone);
			    	   }
			    	   if(!"".equals(str_Tel) && str_Tel != null) {
			    		   tv_tel.setText("电话："+str_Tel);
			    	   }
			    	   if(!"".equals(str_Fax) && str_Fax != null) {
			    		   tv_Fax.setText("传真："+str_Fax);
			    	   }
			    	   if(!"".equals(str_PostCode) && str_PostCode != null) {
			    		   tv_PostCode.setText("邮编："+str_PostCode);
			    	   }
			} catch (JSONException e) {
				e.printStackTrace();
			}
               super.onSuccess(t);  
           }  
           @Override  
           public void onFailure(Throwable t, int errorNo, String strMsg) {  
        	   // Shown on any network failure; the labels and number fields stay unchanged.
        	   Toast.makeText(ContactUsActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
               super.onFailure(t, errorNo, strMsg);  
           }  

       });  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.tv_tel:
			// Skips the tap if no data has arrived or the number is empty. Otherwise a dialog
			// titled with the number offers call or cancel.
			if(!"".equals(str_Tel) && str_Tel != null) {
				new AlertDialog(ContactUsActivity.this).builder().setTitle(str_Tel).setPositiveButton("呼叫", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call straight away instead of opening the dialer
						// with the number filled in.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+str_Tel));  
						startActivity(intent); 
					}
				}).setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).show();
			}
			break;
		case R.id.tv_call_phone:
			// Same flow as the landline case, using the mobile number.
			if(!"".equals(str_Phone) && str_Phone != null) {
				new AlertDialog(ContactUsActivity.this).builder().setTitle(str_Phone).setPositiveButton("呼叫", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+str_Phone));  
						startActivity(intent); 
					}
				}).setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				}).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
		// Runs after finish() so the closing screen slides in from the left and out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);  
		super.onBackPressed();
	}
}
