/* Stand-in for Baidu's BitmapDescriptor: only remembers the drawable resource id. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
