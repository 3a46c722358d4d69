/*
 * Reuses the market map for short-haul cars. Only the title and the source list differ, and each
 * Car becomes a marker with plate, contact, car type and distance texts.
 */
package com.dorvovik.smartlogistics.activity;

import com.dorvovik.smartlogistics.entity.Car;

import java.util.List;

/**
 * 短途车源地图: the cars of the Serializable "cars" list on the map of MapMarketActivity.
 */
public class MapShortCarActivity extends MapMarketActivity {
	@Override
	public void initView() {
		// Must run first, because the base creates the map and the popup that the markers rely on.
		super.initView();
		tv_title.setText("短途车源地图");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void addMarkers() {
		List<Car> list = (List<Car>) getIntent().getSerializableExtra("cars");
		if (list != null)
			for (Car c : list)
				addMarker(c.getBeiWei(), c.getDongJing(), "车牌:" + c.getCarNo(), "联系人:" + c.getTrueName(),
						"车型:" + c.getCarTypeName() + " " + c.getCarSpecName(), "距离:" + c.getLineNum() + "公里");
	}
}
