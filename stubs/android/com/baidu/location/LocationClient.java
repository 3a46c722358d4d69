/* Stand-in for Baidu's LocationClient: no GPS or network; start()/requestLocation() post one fix, read from the
 * application's meta-data baidu.location.{latitude,longitude,address,city,citycode}, to each listener on the main Looper. */
package com.baidu.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context ctx;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean started;
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation l = read();
			for (BDLocationListener x : new ArrayList<BDLocationListener>(listeners))
				x.onReceiveLocation(l);
		}
	};

	public LocationClient(Context context) {
		ctx = context;
	}

	public void registerLocationListener(BDLocationListener l) {
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	/**
	 * The option is ignored, so a scan span brings no repeated fixes; Baidu's client applies its
	 * options, including periodic locating.
	 */
	public void setLocOption(LocationClientOption option) {}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		main.post(deliver);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(deliver);
	}

	public void requestLocation() {
		if (started)
			main.post(deliver);
	}

	private BDLocation read() {
		Bundle b = null;
		try {
			b = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
		}
		String lat = meta(b, "latitude"), lng = meta(b, "longitude");
		return new BDLocation(lat == null ? 0 : Double.parseDouble(lat), lng == null ? 0 : Double.parseDouble(lng),
				meta(b, "address"), meta(b, "city"), meta(b, "citycode"));
	}

	private static String meta(Bundle b, String key) {
		Object v = b == null ? null : b.get("baidu.location." + key);
		return v == null ? null : String.valueOf(v);
	}
}
