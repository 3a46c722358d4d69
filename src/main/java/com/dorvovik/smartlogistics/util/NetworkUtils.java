package com.dorvovik.smartlogistics.util;

import android.content.Context;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;

/**
 * Reports to the backend the calls that a logged-in user places.
 */
public class NetworkUtils {

	/**
	 * Records a call (记录本次拨号) on the server: who called, and which number. The detail screens
	 * dial themselves; the answer is not needed.
	 */
	public static void getCall(Context context, String userName, String phone) {
		AbRequestParams params = new AbRequestParams();
		params.put("user_name", userName);
		params.put("phone", phone);
		// All four callbacks are empty: the report is fire-and-forget, so a failed request is
		// neither retried nor shown, and dialing never waits for it.
		HttpUtil.getCall(context, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
}
