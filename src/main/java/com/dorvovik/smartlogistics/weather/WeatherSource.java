package com.dorvovik.smartlogistics.weather;

import android.os.Handler;
import android.os.Looper;

import com.dorvovik.smartlogistics.global.MyApplication;
import com.dorvovik.smartlogistics.util.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the weather XML of a city from the server's weather route (GET
 * {@code <SERVER_URL>weather?city=..}) on a background thread, and hands it to the listener on the
 * main thread. A failed fetch calls nobody.
 */
public class WeatherSource {
	private OnFinishListener listener;

	public interface OnFinishListener {
		void OnFinish(String xml);
	}

	public WeatherSource(final String city) {
		final Handler main = new Handler(Looper.getMainLooper());
		// The network work runs off the main thread. The result is posted back, so the listener
		// always runs on the main thread.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final String xml = fetch(city);
				// A failure posts nothing, so the listener never hears of it.
				if (xml == null) return;
				main.post(new Runnable() {
					@Override
					public void run() {
						// The listener is read when the post runs, not at construction. Setting it
						// just after the constructor is therefore in time.
						if (listener != null) listener.OnFinish(xml);
					}
				});
			}
		}, "WeatherSource");
		// Daemon, so a pending fetch does not keep the process from exiting.
		t.setDaemon(true);
		t.start();
	}

	/** Set right after construction on the main thread, before the posted result can run. */
	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	private static String fetch(String city) {
		HttpURLConnection conn = null;
		try {
			String url = HttpUtil.url(MyApplication.getInstance(),
					"weather?city=" + URLEncoder.encode(city, "UTF-8"));
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any non-2xx status counts as a failure, e.g. 304 / 100 = 3.
			if (conn.getResponseCode() / 100 != 2) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
