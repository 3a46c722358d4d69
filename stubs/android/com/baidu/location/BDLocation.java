/* Stand-in for Baidu's BDLocation: a fix read from settings, not measured (radius 0). */
package com.baidu.location;

/**
 * Radius is always 0 here, while Baidu's BDLocation reports the fix's accuracy radius.
 */
public class BDLocation {
	private final double lat, lng;
	private final String addr, city, cityCode;

	BDLocation(double lat, double lng, String addr, String city, String cityCode) {
		this.lat = lat;
		this.lng = lng;
		this.addr = addr;
		this.city = city;
		this.cityCode = cityCode;
	}

	public double getLatitude() { return lat; }
	public double getLongitude() { return lng; }
	public float getRadius() { return 0; }
	public String getAddrStr() { return addr; }
	public String getCity() { return city; }
	public String getCityCode() { return cityCode; }
}
