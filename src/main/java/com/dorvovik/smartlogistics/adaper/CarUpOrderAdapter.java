/*
 * Lists Order objects in item_uporder rows, each with a confirm button. Pressing it sends the
 * order's ID and goods ID through HttpUtil.getUpCar. When the reply parses to a Result of 1, the
 * order is removed from the list and the view refreshed. Otherwise list handling matches the other
 * adapters: the caller's list is kept and mutated in place, and rows are recycled through a
 * Holder.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;

import java.util.List;

/**
 * 车主待确认订单
 */
public class CarUpOrderAdapter extends BaseAdapter{
	private List<Order> list=null;
	LayoutInflater inflater;
	private Context context;
	public CarUpOrderAdapter(Context context,List<Order> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}
	/** 加载更多 */
	public void addOrder(List<Order> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/** 刷新列表 */
	public void refreshList(List<Order> list) {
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
		// Row IDs come from GoodsID, not OrdersID.
		return list.get(position).getGoodsID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_uporder, null);
			holder = new Holder();
			holder.btn_up = (Button) convertView.findViewById(R.id.btn_up);
			holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_schtime = (TextView) convertView.findViewById(R.id.tv_schtime);
			holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_orderno=(TextView) convertView.findViewById(R.id.tv_orderNo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Order order=list.get(position);
		holder.tv_goods.setText(order.getGoodsName());
		holder.tv_state.setText(order.getOrderName());
		holder.tv_phone.setText(order.getUserName());
		String strDate=order.getScheduleTime().replace("T", " ");
		holder.tv_schtime.setText(AbDateUtil.formatDateStr2Desc(strDate, "yyyy-MM-dd HH:mm"));
		holder.tv_person.setText(order.getTrueName());
		// The label is followed by OrdersID, the same value sent as Orders_id when confirming.
		holder.tv_orderno.setText("订单号："+order.getOrdersID());
		// A new listener is attached on every bind and captures this position's final order, so a
		// recycled button always confirms the order now shown in its row.
		holder.btn_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upOrder(order,String.valueOf(order.getOrdersID()),String.valueOf(order.getGoodsID()));
			}
		});
		return convertView;
	}

	/**
	 * 确认订单
	 */
	private void upOrder(final Order order,String orderid,String goods_id){
		AbRequestParams params = new AbRequestParams();
		params.put("Orders_id", orderid);
		// The goods ID passed in as goods_id is sent under the key car_id.
		params.put("car_id", goods_id);
		HttpUtil.getUpCar(context, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbToastUtil.showToast(context, "确认失败，请稍后再试");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body or unparsable JSON shows the failure toast. A null Result, or a
				// result other than 1, shows nothing and leaves the row in place. Only a result of
				// 1 confirms the order.
				if (!AbStrUtil.isEmpty(content)) {
					Gson gson = new Gson();
					Result result;
					try {
						result = gson.fromJson(content, Result.class);
					} catch (JsonSyntaxException e) {
						AbToastUtil.showToast(context, "确认失败，请稍后再试");
						return;
					}
					if (result!=null) {
						if (result.getResult() == 1) {
							AbToastUtil.showToast(context, "确认成功！");
							// Removes the first element equal to the order captured at click time.
							// Removal therefore does not depend on the row's position, which may
							// have shifted if the list changed while the request ran.
							list.remove(order);
							notifyDataSetChanged();
						}
					}
				}else {
					AbToastUtil.showToast(context, "确认失败，请稍后再试");
				}
			}
		});
	}
	private class Holder {
		Button btn_up = null;
		TextView tv_goods = null;
		TextView tv_state = null;
		TextView tv_phone = null;
		TextView tv_schtime = null;
		TextView tv_person= null;
		TextView tv_orderno = null;
	}
}
