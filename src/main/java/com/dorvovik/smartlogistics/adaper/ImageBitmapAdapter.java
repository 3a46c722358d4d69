/*
 * Shows a list of Bitmaps, one image per row, with a placeholder drawable for any null entry. The
 * caller's List is kept and changed in place by addItem, addItems and clearItems, each followed by
 * notifyDataSetChanged so the view redraws. getView reuses rows through a ViewHolder kept in the
 * view's tag.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvovik.smartlogistics.R;

import java.util.List;

/**
 * @description: 图像适配器
 */
public class ImageBitmapAdapter extends BaseAdapter {
	
	
	private Context mContext;
	LayoutInflater inflater;
	private List<Bitmap> mImageBitmaps = null;
	private int mWidth = 0;
	private int mHeight = 0;
	
	public static class ViewHolder {

		public ImageView mImageView1;
		public ImageView mImageView2;
	}
	
	public ImageBitmapAdapter(Context context,List<Bitmap> imageBitmaps,int width,int height) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mImageBitmaps = imageBitmaps;
		mWidth = width;
		mHeight = height;
	}

	public List<Bitmap> getBitmaps(){
		return mImageBitmaps;
	}
	
	public Bitmap getBitmap(int position){
		return mImageBitmaps.get(position);
	}
	
	@Override
	public int getCount() {
		return mImageBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when addItem inserts before existing
		// entries.
		return position;
	}
	
	 @Override  
	 public View getView(final int position, View view, ViewGroup parent) {  
		 
		 ViewHolder holder;
		 if (view == null) {
			 holder = new ViewHolder();
			 
			 view = inflater.inflate(R.layout.item_img, null);
			
			 // The root of item_img is itself the ImageView, so the inflated view is cast directly
			 // instead of searched.
			 holder.mImageView1 = (ImageView) view;
			 holder.mImageView1.setScaleType(ImageView.ScaleType.FIT_XY);
			 
             view.setTag(holder);			
		 } else {  
			 holder = (ViewHolder) view.getTag();  
		 }   
		 
		 // Cleared first so a recycled row drops its old bitmap before the new bitmap or the
		 // placeholder is set.
		 holder.mImageView1.setImageBitmap(null);
		 Bitmap imageBitmap = mImageBitmaps.get(position);
		 // A null entry is allowed in the list and shows image_empty in place of a picture.
		 if(imageBitmap!=null)
			 holder.mImageView1.setImageBitmap(imageBitmap);
		 else
			 holder.mImageView1.setImageResource(R.drawable.image_empty);

		 //本方法可以使ImageView的宽度占满，而高度会按照比例自适应。
		 holder.mImageView1.setAdjustViewBounds(true);

		 return view;  
	 }  
	
	 /**
	  * Inserts at position, shifting later entries up by one; position must be from 0 to the
	  * current size.
	  */
	 public void addItem(int position,Bitmap imageBitmap){
		mImageBitmaps.add(position,imageBitmap);
		notifyDataSetChanged();
	 }
	 
	 public void addItems(List<Bitmap> imageBitmaps){
		mImageBitmaps.addAll(imageBitmaps);
		notifyDataSetChanged();
	 }

	 public void clearItems(){
		mImageBitmaps.clear();
		notifyDataSetChanged();
	 }
	 
}
