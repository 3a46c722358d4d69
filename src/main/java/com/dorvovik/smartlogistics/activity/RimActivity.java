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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dorvovik.smartlogistics.R;

/**
 * 周边: the map around the located position; a kind (饭店, 银行, 加油站, 住宿, 停车场) or a typed
 * search key becomes the search key shown, and the map centres on the located position.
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
	private LatLng here;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_rim);
		isLocation = true;
	}

	@Override
	public void initView() {
		tv_title.setText("周边");
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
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
				RadioButton rb = (RadioButton) group.findViewById(checkedId);
				if (rb != null && rb.isChecked())
					search(rb.getText().toString());
			}
		});
		searchkey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_NULL)
					return false;
				search(searchkey.getText().toString().trim());
				return true;
			}
		});
	}

	/** Shows the key and centres the map on the located position (once located). */
	private void search(String key) {
		if (AbStrUtil.isEmpty(key))
			return;
		if (!key.equals(searchkey.getText().toString()))
			searchkey.setText(key);
		if (here == null)
			showToast("正在定位...");
		else
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(here));
	}

	@Override
	public void updataLocation(String latitude, String longitude) {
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
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}
}
