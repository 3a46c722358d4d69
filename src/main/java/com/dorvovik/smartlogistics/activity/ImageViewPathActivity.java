/*
 * A full-screen, title-less viewer that shows a Bitmap passed as the "url" parcelable extra in a
 * gesture-enabled image view, falling back to the empty-image drawable when that extra is missing.
 */
package com.dorvovik.smartlogistics.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.util.ImageUtil;
import com.polites.android.GestureImageView;

/**
 * 图片查看
 */
public class ImageViewPathActivity extends Activity {
	private GestureImageView iv_img; 
	private Bitmap bitmap;
	ImageUtil imgUtil;
	String imagePath="";
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// 设置无标题窗口 
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.imageview); 
		iv_img = (GestureImageView) findViewById(R.id.image);  
		bitmap = getIntent().getParcelableExtra("url");  
		if(bitmap!=null){
			iv_img.setImageBitmap(bitmap); 
		}else{
			iv_img.setImageResource(R.drawable.image_empty); 
		}
		
	} 
 
	
}
