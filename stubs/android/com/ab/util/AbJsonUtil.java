/* Stand-in for AndBase's AbJsonUtil: Gson parsing that gives null for empty or malformed input. */
package com.ab.util;

import com.google.gson.Gson;

public class AbJsonUtil {

	public static Object fromJson(String json, Class<?> clazz) {
		if (AbStrUtil.isEmpty(json)) return null;
		try {
			return new Gson().fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
