/* Stand-in for Baidu's MapStatusUpdateFactory: builds MapStatusUpdates from a status or a center. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	public static MapStatusUpdate newLatLng(LatLng center) {
		return new MapStatusUpdate(new MapStatus(center));
	}
}
