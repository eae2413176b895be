// Stands in for JPush's internal permission check that b_2 calls: working replacement.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a_2 {
	// whether the permission is granted to this app (or its caller)
	public static boolean c(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
