/*
 * Builds the tab bar once in onCreate, and each tab runs its own activity inside this TabActivity.
 */
package com.evronia;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 启动页：首页、产品、个人中心、公司介绍四个标签
 */
public class MainActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Tabs appear in the order they are added, and the first is shown at start. Switching tabs
		// by tag must use first, second, fouth or fifth.
		tabHost.addTab(tabHost.newTabSpec("first").setIndicator("首页")
				.setContent(new Intent(this, FirstActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("second").setIndicator("产品")
				.setContent(new Intent(this, SecondActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("fouth").setIndicator("个人中心")
				.setContent(new Intent(this, FouthActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("fifth").setIndicator("公司介绍")
				.setContent(new Intent(this, FifthActivity.class)));
	}
}
