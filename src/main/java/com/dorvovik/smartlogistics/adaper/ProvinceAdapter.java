/*
 * Fills item_area rows with each Province's area name in tv_areaname; NameAdapter handles
 * counting, row reuse and a null list.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Province;

import java.util.List;

/**
 * 省份列表
 */
public class ProvinceAdapter extends NameAdapter<Province> {

	public ProvinceAdapter(Context context, List<Province> list) {
		super(context, list, R.layout.item_area, R.id.tv_areaname);
	}

	@Override
	String name(Province item) {
		return item.getAreaName();
	}
}
