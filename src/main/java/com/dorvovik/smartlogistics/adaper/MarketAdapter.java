/*
 * Turns a caller-supplied list of News records into list-view rows with a cover image, a title, a
 * view count, a creation time and a distance. The caller's List is changed in place by addNews,
 * refreshList and clearList, each followed by notifyDataSetChanged so the view calls getCount and
 * getView again. Row views are recycled through a Holder stored in the row's tag, and cover images
 * are requested through ImageUtil.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

public class MarketAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private Context context;
	/**
	 * Shared with the caller; getNews returns this same object, not a copy.
	 */
	private List<News> list = null;

	public MarketAdapter(Context context, List<News> list)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	public void addNews(List<News> news){
		list.addAll(news);
		this.notifyDataSetChanged();
	}
	
	public void refreshList(List<News> news){
		list.clear();
		list.addAll(news);
		this.notifyDataSetChanged();
	}
	
	public void clearList(){
		list.clear();
		this.notifyDataSetChanged();
	}
	
	public List<News> getNews(){
		return list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the news ID, so ids stay with their records as the list changes.
		return list.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// A new row is inflated from item_market and its child views cached; recycled rows reuse
		// the Holder from their tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_market, null);
			holder = new Holder();
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			
			holder.tv_name  = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_scannum  = (TextView) convertView.findViewById(R.id.tv_scannum);
			holder.tv_date  = (TextView) convertView.findViewById(R.id.tv_date);
			
			holder.tv_lineNum  = (TextView) convertView.findViewById(R.id.tv_lineNum);
			
			convertView.setTag(holder);
		}
		else
			holder = (Holder)convertView.getTag();
		
		News news = list.get(position);
		
		
		// Reset first so a recycled row never keeps the previous item's cover while the new one is
		// requested.
		holder.iv_pic.setImageResource(R.drawable.image_error);
		if(news.getNewsCoverStr()!=null)
		{
			// The cover path is appended to a fixed host prefix, and the ImageUtil instance is
			// given a 168x108 size and this row's progressBar before loading into iv_pic.
			String imgstr="http://www.cargo.example"+news.getNewsCoverStr();
			ImageUtil imgUtil = ImageUtil.getInstance(context);
			imgUtil.setWidthHeight(168, 108);	
			imgUtil.setNormalImage();
			imgUtil.setView(convertView.findViewById(R.id.progressBar));
			imgUtil.displayImage(holder.iv_pic, imgstr);
		}
		else
		   holder.iv_pic.setImageResource(R.drawable.image_error);
		
        holder.tv_name.setText(news.getNewsTitle());
        // getOrderNum is shown inside a view-count label, between a prefix and a "times" unit.
        holder.tv_scannum.setText("浏览:"+news.getOrderNum()+"次");
        
        holder.tv_date.setText(news.getCreateTimeStr());
        
        // The distance is the raw getLineNum value followed by a kilometre unit.
        holder.tv_lineNum.setText("距离:"+news.getLineNum()+"公里");
		return convertView;
	}

	private class Holder
	{
		ImageView iv_pic = null;
		
		TextView tv_name = null;
		TextView tv_date = null;
		TextView tv_scannum = null;
		
		TextView tv_lineNum = null;
	}
}
