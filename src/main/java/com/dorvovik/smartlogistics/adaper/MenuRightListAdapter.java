package com.dorvovik.smartlogistics.adaper;

import android.content.Context;

import com.dorvovik.smartlogistics.entity.Menu;

import java.util.List;

/**
 * The right side menu: the same rows as the left one (its entries carry no icon).
 */
public class MenuRightListAdapter extends MenuLeftListAdapter {

	/**
	 * Rows, ids and the icon lookup all come from MenuLeftListAdapter unchanged.
	 */
	public MenuRightListAdapter(Context context, List<Menu> list) {
		super(context, list);
	}
}
