/* Stand-in for ShareSDK's OnekeyShare: show() opens the system chooser for an ACTION_SEND of title, text and url. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private static OnekeyShare lastShown;
	private String title, text, url;

	public static OnekeyShare getLastShown() { return lastShown; }
	public String getTitle() { return title; }
	public String getText() { return text; }

	public void setTitle(String s) { title = s; }
	public void setText(String s) { text = s; }
	public void setUrl(String s) { url = s; }
	/**
	 * These setters ignore their argument, while ShareSDK keeps each value for the share.
	 */
	public void disableSSOWhenAuthorize() {}
	public void setNotification(int icon, String s) {}
	public void setTitleUrl(String s) {}
	public void setComment(String s) {}
	public void setSite(String s) {}
	public void setSiteUrl(String s) {}
	public void setInstallUrl(String s) {}
	public void setExecuteUrl(String s) {}

	/**
	 * Opens the system chooser instead of ShareSDK's own platform grid.
	 */
	public void show(Context context) {
		StringBuilder b = new StringBuilder();
		for (String s : new String[] { title, text, url })
			if (s != null && s.length() > 0)
				b.append(b.length() > 0 ? "\n" : "").append(s);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, b.toString());
		if (title != null)
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		lastShown = this;
		context.startActivity(chooser);
	}
}
