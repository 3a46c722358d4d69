/*
 * Marks a list of places passed in the Intent on a Baidu map and follows the device position.
 * fillView calls addMarkers, which subclasses override to read their own list. Each entry goes
 * through addMarker, which stores its four popup texts keyed by the created Marker. A marker tap
 * looks the texts up in that map and fills the one shared popup view, a map tap hides the popup,
 * and the first position fix in updataLocation centres the map.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.News;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货运市场地图: one marker (icon_gcoding) per entry of the Serializable "news" list at
 * LatLng(BeiWei, DongJing); a marker tap shows the entry in popupwindow_showlocations; the map
 * centres on the first located position. MapShortCarActivity shows its cars the same way.
 */
public class MapMarketActivity extends BaseActivity {
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	protected TextView tv_title;
	@AbIocView(id = R.id.bmapView)
	private MapView mMapView;

	/**
	 * Taken from the MapView in initView; every later call on the map goes through it.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * Inflated once and refilled on each marker tap, so only one info window shows at a time.
	 */
	private View popup;
	/** The popup texts (name, place, remark, tel) of each marker. */
	private Map<Marker, String[]> entries = new HashMap<Marker, String[]>();
	/**
	 * Cleared by the first fix, so later fixes move the location dot without pulling the map back.
	 */
	private boolean isFirstLoc = true;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_location);
		// Turns on the inherited location flag; positions arrive through updataLocation below.
		isLocation = true;
	}

	@Override
	public void initView() {
		tv_title.setText("货运市场地图");
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode keeps the map still as the position moves, true shows the direction, and
		// null keeps the SDK's default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		popup = mInflater.inflate(R.layout.popupwindow_showlocations, null);
	}

	@Override
	public void fillView() {
		addMarkers();
	}

	@SuppressWarnings("unchecked")
	protected void addMarkers() {
		// A missing extra gives null, and the map then stays empty.
		List<News> list = (List<News>) getIntent().getSerializableExtra("news");
		if (list != null)
			for (News n : list)
				addMarker(n.getBeiWei(), n.getDongJing(), "名称:" + n.getNewsTitle(), "距离:" + n.getLineNum() + "公里",
						"特色:" + n.getCharacter(), "电话:" + n.getTel());
	}

	/** Adds a marker unless the position is missing or not a number. */
	protected void addMarker(String beiWei, String dongJing, String... texts) {
		if (AbStrUtil.isEmpty(beiWei) || AbStrUtil.isEmpty(dongJing))
			return;
		try {
			// An unparsable value throws here before any overlay is added, so that entry is
			// skipped and the rest still show.
			LatLng point = new LatLng(Double.parseDouble(beiWei), Double.parseDouble(dongJing));
			Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
			entries.put(marker, texts);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves a tapped point of interest to the SDK's default handling.
				return false;
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				String[] texts = entries.get(marker);
				// Only markers made by addMarker have texts; false lets the map handle any other
				// marker.
				if (texts == null)
					return false;
				int[] ids = { R.id.tv_locationname, R.id.tv_location, R.id.tv_remark, R.id.tv_tel };
				for (int i = 0; i < ids.length; i++)
					((TextView) popup.findViewById(ids[i])).setText(texts[i]);
				// The negative offset lifts the window above the marker icon instead of covering
				// it.
				mBaiduMap.showInfoWindow(new InfoWindow(popup, marker.getPosition(), -47));
				return true;
			}
		});
	}

	@Override
	public void updataLocation(String latitude, String longitude) {
		double lat = Double.parseDouble(latitude), lng = Double.parseDouble(longitude);
		// Every fix moves the location dot; only the first one moves the camera.
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(lat).longitude(lng).build());
		if (isFirstLoc) {
			isFirstLoc = false;
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
		}
	}

	@Override
	protected void onResume() {
		// The MapView must receive the activity's lifecycle calls, here before the base's own
		// handling.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location display is switched off before the view is destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}
}
