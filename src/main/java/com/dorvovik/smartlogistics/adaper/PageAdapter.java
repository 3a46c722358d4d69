package com.dorvovik.smartlogistics.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a paged list screen. The adapter keeps its own copy of the rows: those screens
 * hand each page to the adapter (refreshList for the first page, its add method for the next)
 * and then clear their page list, so a shared list would lose the rows.
 */
abstract class PageAdapter<T> extends BaseAdapter {
	final Context context;
	private final LayoutInflater inflater;
	private final int layout;
	private final List<T> list;

	/**
	 * Copying here keeps the rows when the screen clears the list it passed in.
	 */
	PageAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
		this.list = new ArrayList<T>(list);
	}

	/** Finds the row's views once; the result is kept as the row's tag. */
	abstract Object hold(View row);

	/**
	 * Called on every display of a row, also for recycled rows. It must set every view, or a row
	 * shows the last item's values.
	 */
	abstract void bind(Object holder, View row, T item);

	/** "2015-02-04T15:31:51.663" -> "2015-02-04 15:31"; null -> "". */
	static String time(String s) {
		// Two steps: 'T' becomes a space, then the text is cut at 16 chars. A string already 16
		// chars or shorter is only stripped of the 'T'.
		if (s == null) return "";
		s = s.replace('T', ' ');
		return s.length() > 16 ? s.substring(0, 16) : s;
	}

	void append(List<T> items) {
		// New rows go after the current ones, in the order given.
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void refreshList(List<T> items) {
		// Clear then append gives one redraw with only the new rows.
		list.clear();
		append(items);
	}

	public void clearList() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			// The holder is made once per inflated row and reused through the tag.
			convertView.setTag(hold(convertView));
		}
		// The tag always holds this adapter's holder, because rows are only inflated here.
		bind(convertView.getTag(), convertView, list.get(position));
		return convertView;
	}
}
