/* Stand-in for Baidu's BDLocationListener: receives the fix that LocationClient reads from the manifest meta-data. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
