/*
 * Binds CarNet entries to item_carnet rows showing a name, a contact, an address and two phone
 * numbers. The adapter keeps the caller's list and mutates it in place, notifying after each
 * change, and exposes that same list through getCarNet. getView reuses rows through a Holder, then
 * attaches call handlers to both phone fields via setListener.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.CarNet;
import com.dorvovik.smartlogistics.util.NetworkUtils;

import java.util.List;

/**
 * 周边维修点列表
 */
public class CarNetAdapter extends BaseAdapter{
	private List<CarNet> list=null;
	LayoutInflater inflater;
	private Context context;
	public CarNetAdapter(Context context,List<CarNet> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	/** 加载更多 */
	public void addCarNet(List<CarNet> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/** 刷新列表 */
	public void refreshList(List<CarNet> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/** 清空列表 */
	public void clearList() {
		this.list.clear();
		notifyDataSetChanged();
	}
	/** 获取集合数据 */
	public List<CarNet> getCarNet() {
		// Returns the live backing list, so changes made through it are not shown until something
		// calls notifyDataSetChanged.
		return list;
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
		return list.get(position).getNetID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_carnet, null);
			holder = new Holder();
			holder.tv_net = (TextView) convertView.findViewById(R.id.tv_net);
			holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_gphone = (TextView) convertView.findViewById(R.id.tv_gphone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CarNet carNet=list.get(position);
		holder.tv_net.setText(carNet.getName());
		holder.tv_contact.setText(carNet.getLinkName());
		holder.tv_phone.setText(carNet.getTel());
		holder.tv_gphone.setText(carNet.getPhone());
		holder.tv_address.setText(carNet.getAddress());
		setListener(holder);
		return convertView;
	}

	/**
	 * 点击拨打电话
	 */
	public void setListener(final Holder holder){
		// Nothing happens while Constants.user is null. Otherwise the user name and the shown
		// number go to NetworkUtils.getCall, then an ACTION_CALL intent with a tel: URI is
		// started, which places the call directly and needs the CALL_PHONE permission. The number
		// is read from the row's TextView at click time, so a recycled row dials whatever it
		// currently shows.
		holder.tv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.user != null) {
					NetworkUtils.getCall(context, Constants.user.getUserName(), holder.tv_phone.getText().toString());
					context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.tv_phone.getText())));
				}
			}
		});
		// Same call flow for the tv_gphone number, so either phone field on a row can be tapped.
		holder.tv_gphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.user != null) {
					NetworkUtils.getCall(context, Constants.user.getUserName(), holder.tv_gphone.getText().toString());
					context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.tv_gphone.getText())));
				}
			}
		});
	}
	private class Holder {
		TextView tv_net = null;
		TextView tv_contact = null;
		TextView tv_phone = null;
		TextView tv_gphone= null;
		TextView tv_address= null;
	}
}
