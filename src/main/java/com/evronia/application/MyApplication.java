/*
 * Application subclass whose onCreate runs once per process, before any activity. It starts JPush
 * in debug mode, opens the private "Userinfo" preferences into a static field, makes sure a folder
 * exists on external storage, records itself as the shared instance and fetches the vibrator
 * service. It also offers static dp/px conversions based on screen density.
 */
package com.evronia.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

public class MyApplication extends Application {
	private static MyApplication myApplication = null;//Applicaiton实例
	public static SharedPreferences Userinfo;
	/**
	 * 定位
	 */
	public TextView mLocationResult,logMsg,trigger,exit;
	public Vibrator mVibrator;
	//极光推送
	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		Userinfo = MyApplication.this.getSharedPreferences("Userinfo", MODE_PRIVATE);
		createSDCardDir(getApplicationContext());
		// Set only after the earlier steps in onCreate, so getInstance returns null until onCreate
		// has reached this line.
		myApplication = this;
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 获取Application实例
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		return myApplication;
	}

	/**
	 * dp 转px
	 * 
	 * @param context
	 * @param values
	 * @return
	 */
	public static int dp2px(Context context, int values) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
		// at density 1.5 is 4.5, plus 0.5 gives 5.0 and so 5, where a plain cast would give 4.
		return (int) (values * scale + 0.5f);
	}

	/**
	 * px 转 dp
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dp(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding the other way: 5 px at density 2 is 2.5, plus 0.5 gives 3.0 and so 3
		// rather than 2.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 在sdcard上创建文件夹
	 * 
	 * @param context
	 */

	public static void createSDCardDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// Reached only when external storage reports MEDIA_MOUNTED; mkdirs also creates
			// missing parent folders, and its boolean result is ignored, so a failed create goes
			// unreported.
			String path = "/mnt/sdcard"+"/evronia";		
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
	
}
