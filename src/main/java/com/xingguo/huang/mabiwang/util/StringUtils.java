/*
 * Checks that two password entries are exactly equal; a null first argument throws
 * NullPointerException.
 */
package com.xingguo.huang.mabiwang.util;

public class StringUtils {

	/**
	 * 两次输入的密码是否一致
	 */
	public static boolean check2Password(String password, String makeSurePassword) {
		return password.equals(makeSurePassword);
	}
}
