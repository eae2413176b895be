// Stands in for JPush's JPushInterface: stand-in (no push service; both calls do nothing).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
