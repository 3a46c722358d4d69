/*
 * Turns a caller-supplied list of GoodsList records into list-view rows showing a rating, the
 * goods name, an order state, a start-to-destination route, a date and the required vehicle
 * details. The adapter changes the caller's own List in addgoods, deleteGoods, refreshList and
 * clearList, calling notifyDataSetChanged after each so the view rebuilds from getCount and
 * getView. Row views are recycled through a Holder stored in each row's tag.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.util.AbDateUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.GoodsList;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private Context context;
	private List<GoodsList> list = null;

	public GoodsListAdapter(Context context, List<GoodsList> list)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	
	public void addgoods(List<GoodsList> list){
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Removes by index, so position must be from 0 to size minus 1; the List throws for anything
	 * outside that range.
	 */
	public void deleteGoods(int position){
		this.list.remove(position);
		this.notifyDataSetChanged();
	}
	
	public void refreshList(List<GoodsList> list){
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public void clearList(){
		this.list.clear();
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
		// The goods ID is used as the row id, so ids follow records rather than positions.
		return list.get(position).getGoodsID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// Only a new row is inflated from item_goods and has its eight child views looked up;
		// recycled rows get them from the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_goods, null);
			holder = new Holder();
			holder.rb_star = (RatingBar)convertView.findViewById(R.id.rb_star);
			
			holder.tv_goods  = (TextView) convertView.findViewById(R.id.tv_goods);
			holder.tv_state  = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_address  = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_date  = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_carsize  = (TextView) convertView.findViewById(R.id.tv_carsize);
			holder.tv_weight  = (TextView) convertView.findViewById(R.id.tv_weight);
			holder.tv_cartype  = (TextView) convertView.findViewById(R.id.tv_cartype);
			convertView.setTag(holder);
		}
		else
			holder = (Holder)convertView.getTag();
		
		GoodsList goods = list.get(position);
		// The VIP level becomes the star rating directly, with no scaling.
		holder.rb_star.setRating(goods.getVipLevel());
		holder.tv_goods.setText(goods.getGoodsName());
		
		holder.tv_state.setText(goods.getOrderName());
		// The route is built as starting city, an arrow, then destination city.
		holder.tv_address.setText(goods.getStartingCityName()+"->"+goods.getDestinationCityName());
		// Any "T" between the date and time parts of the update time becomes a space before the
		// string goes to AbDateUtil.getStringByFormat, which renders it with the year/month/day
		// pattern.
		String strDate = goods.getUpdateTime().replace("T"," ");
		holder.tv_date.setText(AbDateUtil.getStringByFormat(strDate, "yyyy/MM/dd"));
		
		holder.tv_carsize.setText(goods.getCarSpecName());
		// Weight is shown followed by a tonne unit.
		holder.tv_weight.setText(goods.getGoodsWeight()+"吨");
		holder.tv_cartype.setText(goods.getCarTypeName());
		return convertView;
	}

	private class Holder
	{
		RatingBar rb_star = null; 
		
		TextView tv_goods = null;
		TextView tv_state = null;
		TextView tv_address = null;
		TextView tv_date = null;
		
		TextView tv_carsize = null;
		TextView tv_weight = null;
		TextView tv_cartype = null;
	}
}
