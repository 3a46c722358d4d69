/*
 * Lists CarType options as item_xiala rows showing each entry's text; the row id is just its
 * position, as NameAdapter gives.
 */
package com.dorvovik.smartlogistics.adaper;

import android.content.Context;

import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.CarType;

import java.util.List;

/**
 * 下拉选项(车型、规格)
 */
public class PullDownAdapter extends NameAdapter<CarType> {

	public PullDownAdapter(Context context, List<CarType> list) {
		super(context, list, R.layout.item_xiala, R.id.tv_pulldown);
	}

	@Override
	String name(CarType item) {
		return item.getText();
	}
}
