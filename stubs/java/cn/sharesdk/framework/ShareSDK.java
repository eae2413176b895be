// Stands in for ShareSDK: stand-in (the share service is not rebuilt; initSDK does nothing).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
