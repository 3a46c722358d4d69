/* Stand-in for Baidu's MyLocationConfiguration: accepted and kept by BaiduMap, nothing drawn. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode { NORMAL }

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {}
}
