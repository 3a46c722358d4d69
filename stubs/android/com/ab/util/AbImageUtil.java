/* Stand-in for AndBase's AbImageUtil: loads an image from a URL (blocking), scaled to fit width x height. */
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AbImageUtil {

	/** type 0 keeps the original size; other types scale to fit w x h. Null on failure. */
	public static Bitmap getBitmap(String url, int type, int w, int h) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			if (b == null || type == 0 || w <= 0 || h <= 0) return b;
			float s = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
			return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)), Math.max(1, Math.round(b.getHeight() * s)), true);
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
