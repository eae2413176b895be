// Stands in for JPush's internal logger that b_2 calls: working replacement (each log point writes one line to android.util.Log).
package cn.jpush.android.util;

import android.util.Log;

public final class x_2 {
	private static final String TAG = "x_2";

	public static void c() {
		Log.i(TAG, "info point");
	}

	public static void d() {
		Log.d(TAG, "debug point");
	}

	public static void f() {
		Log.w(TAG, "warning point");
	}

	public static void j() {
		Log.e(TAG, "error point");
	}
}
