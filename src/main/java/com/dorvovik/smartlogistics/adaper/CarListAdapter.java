/*
 * Binds a list of Car objects to item_car rows for a list view. The adapter keeps the list it is
 * given and changes it in place through addCars, refreshList and clearList, each of which then
 * calls notifyDataSetChanged. getView reuses recycled rows through a Holder stored in the view
 * tag.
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
import com.dorvovik.smartlogistics.entity.Car;

import java.util.List;

/**
 * 车辆列表
 */
public class CarListAdapter extends BaseAdapter{
	/**
	 * This is the caller's list itself, not a copy, so the adds and clears below also change the
	 * list the caller holds.
	 */
	private List<Car> list=null;
	LayoutInflater inflater;
	private Context context;
	public CarListAdapter(Context context,List<Car> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	/** 加载更多 */
	public void addCars(List<Car> list) {
		// Appends a further page to the end of the rows; refreshList instead replaces all of them.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/** 刷新列表 */
	public void refreshList(List<Car> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/** 清空列表 */
	public void clearList() {
		this.list.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getCarID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A null convertView means there is no row to recycle. A new one is inflated and its child
		// views are cached in a Holder, so later reuse skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_car, null);
			holder = new Holder();
			holder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
			holder.tv_carNum = (TextView) convertView.findViewById(R.id.tv_carNum);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_carsize = (TextView) convertView.findViewById(R.id.tv_carsize);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_cartype = (TextView) convertView.findViewById(R.id.tv_cartype);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Car car=list.get(position);
		holder.rb_star.setRating(car.getVipLevel());
		holder.tv_carNum.setText(car.getCarNo());
		holder.tv_state.setText(car.getOrderName());
		holder.tv_address.setText(car.getStartingCityName()+"->"+car.getDestinationCityName());
		holder.tv_carsize.setText(car.getCarSpecName());
		// The timestamp carries a 'T' between date and time. Replacing it with a space gives the
		// form that is passed to AbDateUtil with the MM-dd HH:mm pattern.
		String strDate=car.getUpdateTime().replace("T", " ");
		holder.tv_date.setText(AbDateUtil.formatDateStr2Desc(strDate, "MM-dd HH:mm"));
		holder.tv_cartype.setText(car.getCarTypeName());
		return convertView;
	}

	private class Holder {
		RatingBar rb_star = null;
		TextView tv_carNum = null;
		TextView tv_state = null;
		TextView tv_date = null;
		TextView tv_address = null;
		TextView tv_carsize = null;
		TextView tv_cartype = null;
	}
}
