/* Stand-in for Baidu's BitmapDescriptorFactory: wraps a resource id, loads nothing. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
