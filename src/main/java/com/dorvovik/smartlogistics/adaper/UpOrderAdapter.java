/*
 * Backs a list of orders. Each row shows goods name, order name, user name, formatted schedule
 * time, true name and order number, plus a button that posts the order and goods IDs through
 * HttpUtil.getOrderUp. When the reply parses to a result of 1, the order is removed from the
 * adapter's list and the view redraws; every other outcome keeps the row. The caller's list is
 * held by reference and changed in place.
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

public class UpOrderAdapter extends BaseAdapter{

	/** The list. */
	private List<Order> list = null;
	LayoutInflater inflater;
	private Context context;
	
	/**
	 * 构造函数
	 * @param context
	 * @param list
	 */
	public UpOrderAdapter(Context context, List<Order> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		// Stored without copying, so a removal after a confirmation also shrinks the caller's
		// list.
		this.list = list;

	}

	public void addOrder(List<Order>list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 刷新列表.
	 *
	 * @param list the list
	 */
	public void refreshList(List<Order> list) {
		// Passing the adapter's own list here leaves it empty, because it is cleared before being
		// copied from.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清除数据.
	 */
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
		// Uses the goods ID, so two orders for the same goods share an item id.
		return list.get(position).getGoodsID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_uporder, null);
			holder = new Holder();
			holder.btn_up = (Button) convertView.findViewById(R.id.btn_up); 
			holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_schtime = (TextView) convertView.findViewById(R.id.tv_schtime);
			holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderNo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Order order = list.get(position);
		holder.tv_goods.setText(order.getGoodsName());
		holder.tv_state.setText(order.getOrderName());
		holder.tv_phone.setText(order.getUserName());
		// Turns the 'T' between date and time into a space so the string fits the 'yyyy-MM-dd
		// HH:mm' pattern passed next; a null schedule time throws here.
		String strDate = order.getScheduleTime().replace("T", " ");
		holder.tv_schtime.setText(AbDateUtil.formatDateStr2Desc(strDate, "yyyy-MM-dd HH:mm"));
		holder.tv_person.setText(order.getTrueName());
		// Appending an empty string turns the ID into text, because TextView.setText with an int
		// would look it up as a string resource ID.
		holder.tv_orderno.setText(order.getOrdersID()+"");
		// A new listener is set on every bind so a recycled button confirms the order now shown,
		// not the one the row was created for.
		holder.btn_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upOrder(order,String.valueOf(order.getOrdersID()),String.valueOf(order.getGoodsID()));
			}
		});
		return convertView;
	}

	
	/**
	 * 存放控件 的ViewHolder.
	 */
	private class Holder {
		Button btn_up = null;
		TextView tv_goods = null;
		TextView tv_state = null;
		TextView tv_phone = null;
		TextView tv_schtime = null;
		TextView tv_person = null;
		TextView tv_orderno = null;
	}
	
	private void upOrder(final Order order,String orderid, String goods_id) {
		final AbRequestParams params = new AbRequestParams();
		// Both IDs are sent as strings under these two keys.
		params.put("Orders_id", orderid);
		params.put("Goods_id", goods_id);
		HttpUtil.getOrderUp(context, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// A failed request only shows a toast; the row stays in the list.
				AbToastUtil.showToast(context, "确认失败，请稍后再试");
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// A non-empty reply whose result is not 1, or that parses to null, shows no
				// message and leaves the row in place; an empty or unreadable reply shows the
				// failure toast.
				if (!AbStrUtil.isEmpty(content)) {
					Gson gson = new Gson();
					Result result;
					try {
						// Only malformed JSON is caught here and reported with the failure toast.
						result = gson.fromJson(content,Result.class);
					} catch (JsonSyntaxException e) {
						AbToastUtil.showToast(context, "确认失败，请稍后再试");
						return;
					}
					if (result != null) {
						if (result.getResult() == 1) {
							AbToastUtil.showToast(context, "确认成功！");
							// remove(Object) drops the first element equal to this order under
							// Order.equals; the list view is then told to redraw without it.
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
}
