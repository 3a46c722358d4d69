/* Stand-in for AndBase's AbHttpUtil: form POST on a background thread, callbacks posted to the main Looper. */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

	private static AbHttpUtil instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) instance = new AbHttpUtil();
		return instance;
	}

	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		listener.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				Throwable error = null;
				HttpURLConnection conn = null;
				try {
					byte[] data = (params == null ? "" : params.encode()).getBytes("UTF-8");
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : read(in);
					if (status < 200 || status > 299) error = new IOException("HTTP " + status);
				} catch (Exception e) {
					error = e;
				} finally {
					if (conn != null) conn.disconnect();
				}
				final int s = status;
				final String b = body;
				final Throwable t = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (t == null) listener.onSuccess(s, b);
						else listener.onFailure(s, b, t);
						listener.onFinish();
					}
				});
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}
}
