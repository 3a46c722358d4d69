/*
 * Searches for places around the device position on a Baidu map. Position fixes arrive in
 * updataLocation and are kept in here. A checked kind button or a typed key goes through search,
 * which writes the key into the search box and, once here is known, recentres the map and asks
 * PoiSearch for nearby places. Replies reach showPlaces, which replaces all markers and records
 * each marker's address. A marker tap shows its title and that address in one shared popup.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dorvovik.smartlogistics.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周边: the map around the located position; a kind (饭店, 银行, 加油站, 住宿, 停车场) or a typed
 * search key becomes the search key shown, the map centres on the located position, and the places
 * found within 5 km are marked with their names; a tapped marker shows its name and address.
 */
public class RimActivity extends BaseActivity {
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.searchkey)
	private EditText searchkey;
	@AbIocView(id = R.id.map)
	private MapView mMapView;
	@AbIocView(id = R.id.rg_name)
	private RadioGroup rg_name;

	private BaiduMap mBaiduMap;
	/**
	 * Null until the first position fix; search refuses to query before then.
	 */
	private LatLng here;
	private PoiSearch poiSearch;
	private View popup;
	/** The address of each place marked. */
	private final Map<Marker, String> addresses = new HashMap<Marker, String>();

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_rim);
		// Turns on the inherited location flag; fixes arrive through updataLocation.
		isLocation = true;
	}

	@Override
	public void initView() {
		tv_title.setText("周边");
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		popup = getLayoutInflater().inflate(R.layout.popupwindow_showlocations, null);
		// Only name and address are shown for a place, so the remark and phone rows are hidden.
		popup.findViewById(R.id.tv_remark).setVisibility(View.GONE);
		popup.findViewById(R.id.tv_tel).setVisibility(View.GONE);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// The search replies asynchronously; showPlaces also handles a null list.
				showPlaces(result.getAllPoi());
			}
		});
	}

	@Override
	public void fillView() {
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_name.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A cleared group reports no button, so rb can be null.
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb != null && rb.isChecked())
					search(rb.getText().toString());
			}
		});
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key of a hardware keyboard; other actions are left to
				// the system.
				if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_NULL)
					return false;
				search(searchkey.getText().toString().trim());
				return true;
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				((TextView) popup.findViewById(R.id.tv_locationname)).setText("名称:" + marker.getTitle());
				((TextView) popup.findViewById(R.id.tv_location)).setText("地址:" + addresses.get(marker));
				mBaiduMap.showInfoWindow(new InfoWindow(popup, marker.getPosition(), -47));
				return true;
			}
		});
	}

	/** Shows the key, centres the map on the located position and searches around it (once located). */
	private void search(String key) {
		if (AbStrUtil.isEmpty(key))
			return;
		// Skipped when the box already holds the key, as after typing it.
		if (!key.equals(searchkey.getText().toString()))
			searchkey.setText(key);
		// Without a fix there is no centre to search around, so the user is told the position is
		// still being found and the search is dropped.
		if (here == null)
			showToast("正在定位...");
		else {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(here));
			// The radius is in metres, so 5000 gives the 5 km search area.
			poiSearch.searchNearby(new PoiNearbySearchOption().keyword(key).location(here).radius(5000));
		}
	}

	/** Marks the places found with their names, in place of the earlier ones. */
	private void showPlaces(List<PoiInfo> places) {
		// clear removes every overlay, and addresses is emptied to match, so no stale marker keys
		// remain.
		mBaiduMap.clear();
		addresses.clear();
		if (places == null) {
			showToast("附近没有找到" + searchkey.getText());
			return;
		}
		// One descriptor serves all the markers.
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		for (PoiInfo p : places)
			addresses.put((Marker) mBaiduMap.addOverlay(new MarkerOptions().position(p.location).icon(icon).title(p.name)), p.address);
	}

	@Override
	public void updataLocation(String latitude, String longitude) {
		// Checked before here is overwritten, so only the first fix recentres the map.
		boolean first = here == null;
		here = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		mBaiduMap.setMyLocationData(new MyLocationData.Builder().latitude(here.latitude).longitude(here.longitude).build());
		if (first)
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(here));
	}

	@Override
	protected void onResume() {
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
		// The search object is released along with the map.
		poiSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}
}
