package com.dorvovik.smartlogistics.adaper;

import android.content.Context;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Area;

import java.util.List;

/**
 * 区县列表
 */
public class AreaAdapter extends NameAdapter<Area> {

	public AreaAdapter(Context context, List<Area> list) {
		super(context, list, R.layout.item_area, R.id.tv_areaname);
	}

	/** Shows another city's areas; the list is kept, not copied. */
	public void setList(List<Area> data) {
		// Only the reference changes. Nothing here tells the list to redraw.
		list = data;
	}

	@Override
	String name(Area item) {
		// The text shown in tv_areaname.
		return item.getAreaName();
	}
}
