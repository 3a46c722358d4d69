package com.dorvovik.smartlogistics.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dorvovik.smartlogistics.activity.TestActivity;

/**
 * Receives JPush's broadcasts: a tapped push notification opens the push message screen
 * (TestActivity) with the notification's extras.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other JPush broadcasts are ignored.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent open = new Intent(context, TestActivity.class);
			open.putExtras(intent.getExtras());
			// Needed to start an activity from a receiver's context, which is not an activity.
			open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
