package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of one-line rows: each row is `layout` with the item's name in the TextView `textId`.
 * Base of the area picker adapters and the short-send drop-down.
 */
abstract class NameAdapter<T> extends BaseAdapter {
	private final LayoutInflater inflater;
	private final int layout, textId;
	/** May be replaced (setData/setList) or be null, which shows no rows. */
	protected List<T> list;

	/**
	 * The list is kept as given, not copied. Later changes to it show after notifyDataSetChanged.
	 */
	NameAdapter(Context context, List<T> list, int layout, int textId) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	/**
	 * The text shown for an item in the row's textId view.
	 */
	abstract String name(T item);

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions, not item ids: the id changes when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(textId)).setText(name(list.get(position)));
		return convertView;
	}
}
