package com.dorvovik.smartlogistics.adaper;

import android.content.Context;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.City;

import java.util.List;

/**
 * 城市列表
 */
public class CityAdapter extends NameAdapter<City> {

	public CityAdapter(Context context, List<City> list) {
		super(context, list, R.layout.item_area, R.id.tv_areaname);
	}

	/** Shows another province's cities; the list is kept, not copied. */
	public void setData(List<City> data) {
		// Only the reference changes. Nothing here tells the list to redraw.
		list = data;
	}

	@Override
	String name(City item) {
		// The text shown in tv_areaname, which uses the same item layout as the areas.
		return item.getAreaName();
	}
}
