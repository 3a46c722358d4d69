/*
 * Turns a caller-supplied list of Fix records into list-view rows, each showing a cover image, a
 * name, an address and a distance. The adapter keeps the caller's List object itself, so addFixs,
 * refreshList and clearList change that same list and then call notifyDataSetChanged so the view
 * asks getCount and getView again. getView reuses recycled rows through a Holder kept in each
 * row's tag, so child views are looked up only once per inflated row.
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
import com.dorvovik.smartlogistics.entity.Fix;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

public class FixAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private Context context;
	/**
	 * Shared with the caller: changes made to it elsewhere appear only after notifyDataSetChanged
	 * runs.
	 */
	private List<Fix> list = null;

	public FixAdapter(Context context, List<Fix> list)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	public void addFixs(List<Fix> fixs){
		list.addAll(fixs);
		this.notifyDataSetChanged();
	}
	
	public void refreshList(List<Fix> fixs){
		list.clear();
		list.addAll(fixs);
		this.notifyDataSetChanged();
	}
	
	public void clearList(){
		list.clear();
		this.notifyDataSetChanged();
	}
	
	public List<Fix> getFixs(){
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
		// The row id comes from the record's own ID, not its position, so an id stays with its
		// record when rows are added or cleared.
		return list.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// A null convertView means there is no row to recycle, so item_fix is inflated and its
		// child views are cached in a new Holder.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_fix, null);
			holder = new Holder();
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			
			holder.tv_name  = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address  = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_lineNum  = (TextView) convertView.findViewById(R.id.tv_lineNum);
			
			convertView.setTag(holder);
		}
		else
			holder = (Holder)convertView.getTag();
		
		Fix fix = list.get(position);
		
		
		// Reset first, because a recycled row may still show the previous record's picture.
		holder.iv_pic.setImageResource(R.drawable.image_error);
		if(fix.getNewsCoverStr()!=null)
		{
			// The cover path is appended to a fixed host prefix, and ImageUtil.getInstance's
			// result is given a 168x108 size and this row's progressBar before displayImage is
			// asked to load into iv_pic.
			String imgstr="http://www.cargo.example"+fix.getNewsCoverStr();
			ImageUtil imgUtil = ImageUtil.getInstance(context);
			imgUtil.setWidthHeight(168, 108);	
			imgUtil.setNormalImage();
			imgUtil.setView(convertView.findViewById(R.id.progressBar));
			imgUtil.displayImage(holder.iv_pic, imgstr);
		}
		else
		   holder.iv_pic.setImageResource(R.drawable.image_error);
		
        holder.tv_name.setText("名称:"+fix.getPerName());
        holder.tv_address.setText("地址:"+fix.getAddress());
        // The raw getLineNum value is shown followed by a kilometre unit.
        holder.tv_lineNum.setText("距离:"+fix.getLineNum()+"公里");
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById; each Holder belongs to the
	 * one row view whose tag holds it.
	 */
	private class Holder
	{
		ImageView iv_pic = null;
		
		TextView tv_name = null;
		TextView tv_address = null;
		TextView tv_profile = null;
		
		TextView tv_lineNum = null;
	}
}
