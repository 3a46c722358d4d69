/*
 * Shows one server picture full screen in a zoomable GestureImageView, or an empty-image drawable
 * when the "url" extra is missing or empty.
 */
package com.dorvovik.smartlogistics.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.ab.util.AbStrUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.util.ImageUtil;
import com.polites.android.GestureImageView;

/**
 * 图片查看: zooms the picture at the String extra "url", a path relative to the server (NewsCoverStr).
 */
public class ImageViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageview);
		GestureImageView iv_img = (GestureImageView) findViewById(R.id.image);
		String url = getIntent().getStringExtra("url");
		// With no path there is nothing to load, so the placeholder is set and the image loader is
		// never created.
		if (AbStrUtil.isEmpty(url)) {
			iv_img.setImageResource(R.drawable.image_empty);
			return;
		}
		ImageUtil imgUtil = ImageUtil.getInstance(this);
		// Full width, with the height following the picture.
		imgUtil.setWidthHeight(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imgUtil.setNormalImage();
		// The extra holds only the path, so the server host is put in front of it.
		imgUtil.displayImage(iv_img, "http://www.site.example" + url);
	}
}
