/*
 * Shows one news item whose title, photo address and body all arrive as Intent extras. onCreate
 * reads the extras, hands the photo address to FinalBitmap to load into the image view, and fills
 * the two text views. The back arrow and the system back key share one exit path that finishes the
 * screen with a slide-to-the-right transition.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeDetailActivity extends Activity implements View.OnClickListener {
	
	private ImageView btn_back;
	private FinalBitmap fb;
	private String newsID;
	private String NewsTitle;
	private String NewsPhoto;
	private String NewsContent;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_detail);
		
		//创建FinalBitmap对象
		fb=FinalBitmap.create(this);
		
		ImageView iv_NewsTitle=(ImageView) findViewById(R.id.iv_NewsTitle);
		TextView tv_NewsTitle=(TextView) findViewById(R.id.tv_NewsTitle);
		TextView tv_NewsContent=(TextView) findViewById(R.id.tv_NewsContent);
		//获取Intent对象
		Intent intent=getIntent();
		//intent包含的key参数为NewsID对应的字符串
		newsID=intent.getStringExtra("NewsID");
		NewsTitle=intent.getStringExtra("NewsTitle");
		NewsPhoto=intent.getStringExtra("NewsPhoto");
		NewsContent=intent.getStringExtra("NewsContent");
		// getStringExtra returns null for an absent key, so a missing extra is passed on as null
		// to FinalBitmap and the text views.
		fb.display(iv_NewsTitle, NewsPhoto);
		tv_NewsTitle.setText(NewsTitle);
		tv_NewsContent.setText(NewsContent);
		
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
	}

	/**
	 * Builds a POST keyed by newsID, so it relies on onCreate having read newsID from the Intent
	 * first; on a network failure it only shows a toast.
	 */
	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		//加入请求参数
		AjaxParams params=new AjaxParams();
		params.put("Action", "SafeNewsDetailApi");
		params.put("newsID", newsID);
		finalHttp.post("http://api.mall.example/json", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsObject=new JSONObject(t.toString());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {            
				Toast.makeText(SafeDetailActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			
			
		});
	}

	
	
	@Override
	public void onBackPressed() {
		finish();
		// The transition is set right after finish so it replaces the default closing animation;
		// the back arrow reaches this same path through onClick.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
