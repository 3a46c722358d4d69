/* Stand-in for Baidu's PoiResult: the places a search found, or null when it found none. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> places;

	PoiResult(List<PoiInfo> places) {
		this.places = places.isEmpty() ? null : places;
	}

	public List<PoiInfo> getAllPoi() {
		return places;
	}
}
