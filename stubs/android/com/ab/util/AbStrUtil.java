/* Stand-in for AndBase's AbStrUtil: null-safe string checks and a display length where a Chinese character counts 2. */
package com.ab.util;

public class AbStrUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobileNo(String str) {
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	public static boolean isNumberLetter(String str) {
		return str != null && str.matches("[A-Za-z0-9]+");
	}

	public static int strLength(String str) {
		int n = 0;
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				n += Character.UnicodeScript.of(str.charAt(i)) == Character.UnicodeScript.HAN ? 2 : 1;
			}
		}
		return n;
	}
}
