/*
 * Company-information menu: four rows each open their own detail screen (about us, merchant rules,
 * safety, contact us). Every launch uses the same slide transition. The activity holds no state;
 * the row views are locals because only their click ids matter afterwards.
 */
package com.evronia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

/**
 *   公司介绍
 */
public class FifthActivity extends Activity implements OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fifth);
		
		LinearLayout ll_about_us = (LinearLayout) findViewById(R.id.ll_about_us);
		LinearLayout ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
		LinearLayout ll_sa = (LinearLayout) findViewById(R.id.ll_sa);
		LinearLayout ll_contact_us = (LinearLayout) findViewById(R.id.ll_contact_us);
		
		ll_about_us.setOnClickListener(FifthActivity.this);
		ll_shop.setOnClickListener(FifthActivity.this);
		ll_sa.setOnClickListener(FifthActivity.this);
		ll_contact_us.setOnClickListener(FifthActivity.this);
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the view id; ids not listed fall to default and do nothing.
		switch (v.getId()) {
		case R.id.ll_about_us:// 关于我们
			Intent toAboutUsActivity = new Intent(FifthActivity.this, AboutUsActivity.class);
			startActivity(toAboutUsActivity);
			// Applied right after startActivity so the new screen slides in from the left while
			// this one slides out to the right.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.ll_shop://  商户公约
			Intent toShopPublicActivity = new Intent(FifthActivity.this, ShopPublicActivity.class);
			startActivity(toShopPublicActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.ll_sa://  安全保障
			Intent toSafeActivity = new Intent(FifthActivity.this, SafeActivity.class);
			startActivity(toSafeActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		case R.id.ll_contact_us: //  联系我们
			Intent toContactUsActivity = new Intent(FifthActivity.this, ContactUsActivity.class);
			startActivity(toContactUsActivity);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
			break;
		default:
			break;
		}
	}
}
