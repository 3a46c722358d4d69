/* Stand-in for AndBase's AbLogUtil: debug log tagged by the context's class, optionally with time since prepareLog. */
package com.ab.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AbLogUtil {

	private static final Map<String, Long> START = new HashMap<String, Long>();

	public static void prepareLog(Context context) {
		START.put(context.getClass().getName(), System.currentTimeMillis());
	}

	public static void d(Context context, String message, boolean printTime) {
		Long start = START.get(context.getClass().getName());
		Log.d(context.getClass().getSimpleName(), printTime && start != null
				? message + " (" + (System.currentTimeMillis() - start) + " ms)" : message);
	}
}
