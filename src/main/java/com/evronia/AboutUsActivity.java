/*
 * Shows the about-us text. On create it posts Action AboutUs and puts the Content of the first
 * Data entry into the text view. If Content is empty, the layout's own text stays.
 */
package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_about_us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_about_us = (TextView) findViewById(R.id.tv_about_us);
		btn_back.setOnClickListener(this);
		initData();
	}

	private void initData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", "AboutUs");
		finalHttp.post("http://www.app-server.example/json", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// getString throws when Result or Msg is missing, so a reply without them goes
					// to the catch and the text stays unchanged.
					jsonObject.getString("Result");
					jsonObject.getString("Msg");
					// Only the first element of the Data array is read. An empty array throws and
					// is logged like any other parse error.
					JSONObject jsonObj = jsonObject.getJSONArray("Data").getJSONObject(0);
					String Content = jsonObj.getString("Content");
					if (Content != null && !"".equals(Content)) {
						tv_about_us.setText(Content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure only a toast shows, and the page stays open with its layout
				// text.
				Toast.makeText(AboutUsActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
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
