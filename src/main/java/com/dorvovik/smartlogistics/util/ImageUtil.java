package com.dorvovik.smartlogistics.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.dorvovik.smartlogistics.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures over HTTP off the main thread into ImageViews. One instance is shared and is
 * configured before each displayImage: setWidthHeight (decode size; -1/-2 = the screen's),
 * setNormalImage (back to the plain setup: no progress view), setView (a progress view shown while
 * this one load runs). image_empty shows while loading, image_error when the load fails.
 */
public class ImageUtil {
	private static ImageUtil instance;
	private final DisplayMetrics metrics;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Daemon threads: an idle loader must not keep the process alive. */
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageUtil");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * The budget is 8 MiB (8 << 20), counted in bytes through sizeOf.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap b) {
			return b.getByteCount();
		}
	};
	private int width = -1, height = -1;
	private View progress;

	private ImageUtil(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static synchronized ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}

	public void setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Drops the progress view of an earlier caller, so only setView after this shows one. */
	public void setNormalImage() {
		progress = null;
	}

	public void setView(View progressBar) {
		progress = progressBar;
	}

	/**
	 * Shows url in view. If the view is bound to another url before the load ends (a recycled list
	 * row), the late result is dropped.
	 */
	public void displayImage(final ImageView view, final String url) {
		// Taken now, because the next caller may change progress before this load ends.
		final View bar = progress;
		// Any size not above 0, such as -1 or -2, means the screen's size.
		final int w = width > 0 ? width : metrics.widthPixels;
		final int h = height > 0 ? height : metrics.heightPixels;
		// The size is part of the key, so one URL decoded at two sizes is cached twice.
		final String key = url + "@" + w + "x" + h;
		// Set before the cache check, so an older pending load for this view is dropped even on a
		// cache hit.
		view.setTag(key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (bar != null) bar.setVisibility(View.GONE);
			return;
		}
		view.setImageResource(R.drawable.image_empty);
		if (bar != null) bar.setVisibility(View.VISIBLE);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = load(url, w, h);
				// Only successes are cached, so a failed URL is tried again on its next display.
				if (b != null) cache.put(key, b);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view was bound to another key meanwhile, so this result is dropped.
						if (!key.equals(view.getTag())) return;
						if (b != null) view.setImageBitmap(b);
						else view.setImageResource(R.drawable.image_error);
						if (bar != null) bar.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/** Downloads and decodes, sampled by a power of two down to about w x h; null on failure. */
	private static Bitmap load(String url, int w, int h) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout is 5 s and read timeout 10 s. A timeout shows image_error.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Any non-2xx status counts as failure.
			if (conn.getResponseCode() / 100 != 2) return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			// The whole body is buffered, because both decode passes need the bytes.
			for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			// Bytes that are not an image leave outWidth at 0 or below.
			if (opts.outWidth <= 0) return null;
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) sample *= 2;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (Exception e) {
			// Any failure, including a malformed URL, gives null and so image_error.
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
