/*
 * Turns a caller-supplied list of Subscribe records into list-view rows showing a starting city, a
 * destination, a user name, a formatted time and a push count. The caller's List is changed in
 * place by addSubscribe, refreshList, clearList and deleteItem, each followed by
 * notifyDataSetChanged. Rows are recycled through a Holder kept in the view's tag.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Subscribe;

import java.util.List;

/**
 * 我的推送
 */
public class MySubscribeAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private Context context;
	private List<Subscribe> list = null;

	public MySubscribeAdapter(Context context, List<Subscribe> list)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	public void addSubscribe(List<Subscribe> subscribe){
		list.addAll(subscribe);
		this.notifyDataSetChanged();
	}
	
	public void refreshList(List<Subscribe> subscribe){
		list.clear();
		list.addAll(subscribe);
		this.notifyDataSetChanged();
	}
	
	public void clearList(){
		list.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes the first element equal to subscribe under its equals method; if none matches the
	 * list is unchanged, but the view is still notified.
	 */
	public void deleteItem(Subscribe subscribe){
		list.remove(subscribe);
		 notifyDataSetChanged();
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
		// The schedule ID serves as the row id.
		return list.get(position).getScheduleID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_subscribe, null);
			holder = new Holder();
			// Holder field names differ from the layout ids they bind: tv_start uses tv_goods,
			// tv_end uses tv_state, tv_cartype uses tv_person and tv_carspec uses tv_orderNo.
			holder.tv_start = (TextView)convertView.findViewById(R.id.tv_goods);
			
			holder.tv_end  = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_phone  = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_schtime  = (TextView) convertView.findViewById(R.id.tv_schtime);
			
			holder.tv_cartype  = (TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_carspec  = (TextView) convertView.findViewById(R.id.tv_orderNo);
		
			convertView.setTag(holder);
		}
		else
			holder = (Holder)convertView.getTag();
		
		Subscribe subscribe = list.get(position);
		
		
		holder.tv_start.setText("出发地:"+subscribe.getStartingCityName());
		holder.tv_end.setText("目的地:"+subscribe.getDestinationCityName());
		holder.tv_phone.setText(subscribe.getUserName());
		// Any "T" in the system time becomes a space, then AbDateUtil.formatDateStr2Desc gets the
		// string with the "yyyy-MM-dd HH:mm" pattern to build the displayed text.
		String strDate = subscribe.getSysTime().replace("T", " ");
		holder.tv_schtime.setText(AbDateUtil.formatDateStr2Desc(strDate, "yyyy-MM-dd HH:mm"));
		
		// The tv_cartype view, bound to tv_person, shows the push count between a prefix and a
		// "person-times" unit.
		holder.tv_cartype.setText("已推送"+subscribe.getScheNum()+"人次");
		return convertView;
	}

	private class Holder
	{
		TextView tv_start = null;
		TextView tv_end = null;
		TextView tv_phone = null;
		TextView tv_schtime = null;
		
		TextView tv_cartype = null;
		TextView tv_carspec = null;
	}
}
