package com.dorvovik.smartlogistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks made before a call is placed.
 */
public class NetworkUtils {

	/**
	 * Called by the detail screens and CarNetAdapter when a logged-in user taps a phone number;
	 * they dial themselves and ignore the result. No server path exists for recording the call,
	 * so this only reports whether a network connection is available.
	 *
	 * @param userName the caller's user name
	 * @param phone the number being dialled
	 * @return true when a connected network exists
	 */
	public static boolean getCall(Context context, String userName, String phone) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
