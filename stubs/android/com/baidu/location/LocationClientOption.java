/* Stand-in for Baidu's LocationClientOption: accepts the options and ignores them (the fix is a setting). */
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Only one mode here; Baidu's also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode { Hight_Accuracy }

	public void setLocationMode(LocationMode mode) {}
	public void setCoorType(String type) {}
	public void setScanSpan(int ms) {}
	public void setIsNeedAddress(boolean need) {}
	public void setNeedDeviceDirect(boolean need) {}
	public void setOpenGps(boolean open) {}
}
