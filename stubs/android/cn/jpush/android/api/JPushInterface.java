/* Stand-in for JPush's JPushInterface: no push service or network; records the alias/tags and reports success.
 * Its action and extra names are those of the broadcast JPush sends when a notification is tapped. */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	private static String alias;
	private static Set<String> tags;

	public static void init(Context context) {}
	public static void onResume(Context context) {}
	public static void onPause(Context context) {}
	public static String getAlias() { return alias; }
	public static Set<String> getTags() { return tags; }

	/** Keeps tags of 1..40 letters, digits, CJK or _!@#$&*+=.| characters. */
	public static Set<String> filterValidTags(Set<String> in) {
		Set<String> out = new LinkedHashSet<String>();
		if (in != null)
			for (String t : in)
				if (t != null && t.matches("[\\w!@#$&*+=.|\\u4e00-\\u9fa5]{1,40}"))
					out.add(t);
		return out;
	}

	public static void setAliasAndTags(Context context, final String a, final Set<String> t, final TagAliasCallback cb) {
		alias = a;
		tags = t;
		if (cb != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					cb.gotResult(0, a, t);
				}
			});
	}
}
