/* Stand-in for AndBase's AbFileUtil: the app's image download folder on external storage. */
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {

	/** Returns "" when no external storage is available (getExternalFilesDir gives null then). */
	public static String getImageDownloadDir(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) return "";
		File dir = new File(root, "download/image");
		return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : "";
	}
}
