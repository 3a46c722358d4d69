/* Stand-in for Baidu's PoiNearbySearchOption: the key, centre and radius (metres) of a nearby place search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	String keyword;
	LatLng location;
	int radius;

	public PoiNearbySearchOption keyword(String key) {
		keyword = key;
		return this;
	}

	public PoiNearbySearchOption location(LatLng centre) {
		location = centre;
		return this;
	}

	public PoiNearbySearchOption radius(int metres) {
		radius = metres;
		return this;
	}
}
