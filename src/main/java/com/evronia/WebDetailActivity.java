/*
 * Shows a title and a web page, both taken from the starting Intent's "title" and "url" extras.
 * The page loads in the layout's WebView. The header's back image and the system back key both
 * close the screen with a slide animation.
 */
package com.evronia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 网页详情：显示标题，在WebView中打开url
 */
public class WebDetailActivity extends Activity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView tv_title;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_detail);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webview = (WebView) findViewById(R.id.webview);
		btn_back.setOnClickListener(this);

		tv_title.setText(getIntent().getStringExtra("title"));
		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image goes through onBackPressed, so a tap and the back key close the screen
		// the same way.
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
		// The transition is set right after finish, so closing plays the slide animations instead
		// of the default one.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
}
