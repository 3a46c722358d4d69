/* Stand-in for Baidu's BaiduMap: no rendering; keeps markers, map status, my-location state and the info window
 * (shown as a child of the MapView); performMarkerClick calls the marker listener. */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private InfoWindow info;
	private MapStatus status;
	boolean myLocationEnabled;
	MyLocationConfiguration config;
	MyLocationData locData;
	private OnMapClickListener mapClick;
	private OnMarkerClickListener markerClick;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
	public void setMyLocationConfigeration(MyLocationConfiguration c) { config = c; }
	public void setMyLocationData(MyLocationData d) { locData = d; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClick = l; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }
	public void setMapStatus(MapStatusUpdate u) { status = u.status; }
	/**
	 * The new status applies at once, with no animation as in Baidu's map.
	 */
	public void animateMapStatus(MapStatusUpdate u) { status = u.status; }
	public List<Marker> getMarkers() { return markers; }
	public InfoWindow getInfoWindow() { return info; }
	public MapStatus getMapStatus() { return status; }

	/**
	 * Only MarkerOptions work here, since any other overlay type fails the cast; Baidu's map also
	 * draws other overlay kinds.
	 */
	public Marker addOverlay(OverlayOptions options) {
		Marker m = new Marker(((MarkerOptions) options).position, ((MarkerOptions) options).title);
		markers.add(m);
		return m;
	}

	public void showInfoWindow(InfoWindow w) {
		hideInfoWindow();
		info = w;
		View v = w.getView();
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		// The window sits centred in the MapView, not at the map point where Baidu places it.
		view.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Removes the markers and the info window. */
	public void clear() {
		hideInfoWindow();
		markers.clear();
	}

	public void hideInfoWindow() {
		if (info != null)
			view.removeView(info.getView());
		info = null;
	}

	public boolean performMarkerClick(Marker m) {
		return markerClick != null && markerClick.onMarkerClick(m);
	}
}
