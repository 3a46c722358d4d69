/*
 * Turns a caller-supplied list of Car records into list-view rows showing a plate number, a driver
 * name, an update date, a vehicle spec and type, a distance and a head picture. The caller's List
 * is changed in place by addCars, refreshList and clearList, each followed by
 * notifyDataSetChanged, and getCars returns that same list. Row views are recycled through a
 * Holder in each row's tag, and pictures are requested through ImageUtil.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.ab.util.AbStrUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

/**
 * 同城约车
 */
public class ShortCarListAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private Context context;
	private List<Car> list = null;

	public ShortCarListAdapter(Context context, List<Car> list)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	public void addCars(List<Car> cars){
		list.addAll(cars);
		this.notifyDataSetChanged();
	}
	
	public List<Car> getCars(){
		return list;
	}
	
	public void refreshList(List<Car> cars){
		list.clear();
		list.addAll(cars);
		this.notifyDataSetChanged();
	}
	
	public void clearList(){
		list.clear();
		this.notifyDataSetChanged();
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
		// The car ID is used as the row id, so it stays with its record rather than its position.
		return list.get(position).getCarID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// Only a new row is inflated from item_short_list and has its seven child views looked up.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_short_list, null);
			holder = new Holder();
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			
			holder.tv_carno  = (TextView) convertView.findViewById(R.id.tv_carno);
			holder.tv_person  = (TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_time  = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_carspec  = (TextView) convertView.findViewById(R.id.tv_carspec);
			holder.tv_distacne  = (TextView) convertView.findViewById(R.id.tv_distacne);
			
			holder.tv_cartype  = (TextView) convertView.findViewById(R.id.tv_cartype);
			
			convertView.setTag(holder);
		}
		else
			holder = (Holder)convertView.getTag();
		
		Car car = list.get(position);
		
		boolean isEmpty=AbStrUtil.isEmpty(car.getHeadPic());
		// Any "T" in the update time becomes a space before AbDateUtil.getStringByFormat renders
		// it with the "yyyy-MM-dd" pattern.
		String strDate = car.getUpdateTime().replace("T", " ");
		
		holder. tv_carno.setText(car.getCarNo());
		holder. tv_person.setText(car.getTrueName());
		holder. tv_time.setText(AbDateUtil.getStringByFormat(strDate, "yyyy-MM-dd"));
		holder.tv_carspec.setText(car.getCarSpecName());
		// The distance is getLineNum followed by a kilometre unit.
		holder.tv_distacne.setText(car.getLineNum()+"公里");
		holder.tv_cartype.setText(car.getCarTypeName());
		
		//动态加载图片
		holder.iv_pic.setImageResource(R.drawable.tu);
		// A picture is requested only when the path is non-null and not exactly ":"; every other
		// case keeps the default drawable.
		if(car.getHeadPic()!=null&&!car.getHeadPic().equals(":"))
		{
			// Every "~" is removed before the path is appended to the fixed host prefix, so
			// "~/a/b.jpg" becomes "/a/b.jpg" after the host.
			String imgstr="http://www.cargo.example"+car.getHeadPic().replace("~", "");
			ImageUtil imgUtil = ImageUtil.getInstance(context);
			// ImageUtil is given a 168x108 size and this row's progressBar before displayImage
			// loads into iv_pic.
			imgUtil.setWidthHeight(168, 108);	
			imgUtil.setNormalImage();
			imgUtil.setView(convertView.findViewById(R.id.progressBar));
			imgUtil.displayImage(holder.iv_pic, imgstr);
		}
		else
		   holder.iv_pic.setImageResource(R.drawable.tu);
		return convertView;
	}

	/**
	 * Caches a row's child views; each Holder belongs to the single row view that holds it as its
	 * tag.
	 */
	private class Holder
	{
		ImageView iv_pic = null;
		
		TextView tv_carno = null;
		TextView tv_person = null;
		TextView tv_time = null;
		TextView tv_carspec = null;
		
		TextView tv_cartype = null;
		TextView tv_distacne = null;
	}
}
