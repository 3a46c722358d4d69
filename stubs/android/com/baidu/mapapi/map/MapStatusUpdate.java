/* Stand-in for Baidu's MapStatusUpdate: carries the new MapStatus that BaiduMap keeps. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
