package com.dorvovik.smartlogistics.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the photo grids.
 */
public class ImageTools {
	/** Longest side a compressed photo keeps, in pixels. */
	private static final int MAX_SIDE = 800;

	/**
	 * Decodes a photo file sampled down by the smallest power of two that brings its longer side
	 * to at most MAX_SIDE, e.g. 1600x1200 decodes as 800x600 and 3264x2448 as 408x306.
	 *
	 * @return the bitmap, or null if the file is missing or not an image
	 */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(path, opts);
		// A missing file or non-image leaves the bounds at 0 or -1.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Integer division: for a longer side of 1601, 1601/2 = 800 stops at sample 2.
		while (longer / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return decode(path, opts);
	}

	/** Decodes from a stream opened here (not decodeFile), so a missing file just gives null. */
	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		// The stream is closed even when decoding fails.
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Scales a bitmap to w x h (each at least 1 px). Always returns a new bitmap, so the caller
	 * may recycle the source.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		// Sizes are clamped to 1, since createScaledBitmap rejects 0 or negative sizes.
		Bitmap b = Bitmap.createScaledBitmap(bitmap, Math.max(1, w), Math.max(1, h), true);
		// createScaledBitmap may return the source itself when the size already matches. The copy
		// makes sure the result is never the source.
		return b != bitmap ? b : bitmap.copy(bitmap.getConfig(), false);
	}
}
