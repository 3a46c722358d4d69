/*
 * Shows orders in a paged list: PageAdapter inflates item_order, calls hold once per new row to
 * find its six TextViews and then calls bind for every row shown, while addOrder appends a further
 * page.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Order;

import java.util.List;

/**
 * 我的订单 (goods and car orders): goods, state, order number, contact and schedule time.
 */
public class MyOrderAdapter extends PageAdapter<Order> {

	/**
	 * PageAdapter copies the list, so later changes to the caller's list do not reach the rows.
	 */
	public MyOrderAdapter(Context context, List<Order> list) {
		super(context, list, R.layout.item_order);
	}

	/** 加载更多 */
	public void addOrder(List<Order> orders) {
		append(orders);
	}

	@Override
	Object hold(View row) {
		Holder h = new Holder();
		h.tv_goods = (TextView) row.findViewById(R.id.tv_goods);
		h.tv_state = (TextView) row.findViewById(R.id.tv_state);
		h.tv_orderNo = (TextView) row.findViewById(R.id.tv_orderNo);
		h.tv_person = (TextView) row.findViewById(R.id.tv_person);
		h.tv_phone = (TextView) row.findViewById(R.id.tv_phone);
		h.tv_schtime = (TextView) row.findViewById(R.id.tv_schtime);
		return h;
	}

	@Override
	void bind(Object holder, View row, Order o) {
		Holder h = (Holder) holder;
		h.tv_goods.setText(o.getGoodsName());
		h.tv_state.setText(o.getOrderName());
		h.tv_orderNo.setText("订单号:" + o.getOrdersID());
		// A null TrueName leaves the label with nothing after it instead of showing "null".
		h.tv_person.setText("联系人:" + (o.getTrueName() == null ? "" : o.getTrueName()));
		h.tv_phone.setText(o.getUserName());
		// ScheduleTime goes through PageAdapter.time, so a missing time shows as empty text.
		h.tv_schtime.setText(time(o.getScheduleTime()));
	}

	private static class Holder {
		TextView tv_goods, tv_state, tv_orderNo, tv_person, tv_phone, tv_schtime;
	}
}
