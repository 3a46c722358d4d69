/* Stand-in for Baidu's MyLocationData: the values of the my-location dot, kept by BaiduMap, not drawn. */
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude, longitude;
	public final float accuracy, direction;

	MyLocationData(Builder b) {
		latitude = b.lat;
		longitude = b.lng;
		accuracy = b.acc;
		direction = b.dir;
	}

	public static class Builder {
		private double lat, lng;
		private float acc, dir;

		public Builder accuracy(float a) { acc = a; return this; }
		public Builder direction(float d) { dir = d; return this; }
		public Builder latitude(double l) { lat = l; return this; }
		public Builder longitude(double l) { lng = l; return this; }

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
