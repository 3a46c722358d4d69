/*
 * Shows a Baidu map that follows the device's position, with a marker for each repair entry passed
 * in the launching intent's fixs extra. onCreate binds the views, starts the location client,
 * builds the markers, inflates the info popup and then wires clicks, in that order, because
 * setListener uses mBaiduMap and the popup views. MyLocationListenner receives location fixes at
 * the 500 ms scan interval. Every fix updates the my-location dot, but the camera moves only on
 * the first fix or after the request button. Tapping a marker finds its entry by index and shows
 * that entry's name, address, features and phone in an InfoWindow, and tapping the map hides it.
 */
package com.dorvovik.smartlogistics.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Fix;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;
import com.dorvovik.smartlogistics.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AroundFixActivity extends Activity{

	MapView mMapView;
	BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private  List<Fix> locations;
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set back to false after the first fix has recentered the map.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	
	private View popupWindow;
	private TextView locationName;
	private TextView location;
	private TextView remark;
	private TextView tv_title;
	private Button btn_back;
	private TextView tv_tel;
	
	/**
	 * marker[i] belongs to locations.get(i); slots for entries without coordinates stay null.
	 */
	private Marker[] marker;
	private InfoWindow mInfoWindow;
	
	/**
	 * 是否为手动发起的定位请求
	 */
	private boolean isRequest = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Removes the title bar; Android requires window features to be requested before
		// setContentView.
		this.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fix);
		
		((Button)findViewById(R.id.request)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestLocation();
			}
		});
		
		
		// initMap must run before setListener, which registers listeners on mBaiduMap;
		// initBallView must run before any marker tap fills the popup views.
		initView();
		initMap();
		getFixs();
		initBallView();
		setListener();
	}
	
	/**
	 * 定位请求
	 */
	public void requestLocation(){
		// The flag is set even when the client is not started, so the next fix that does arrive
		// recenters the map.
		isRequest = true;
		if (mLocClient != null && mLocClient.isStarted()){
			ToastUtil.showToast(this, "正在定位...");
			mLocClient.requestLocation();
		}
	}
	
	private void initView(){
		btn_back = (Button)findViewById(R.id.btn_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("周边维修");
	}
	
	private void initMap(){
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mCurrentMarker = null;
		// NORMAL mode with direction shown; a null marker keeps the map's default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,true, mCurrentMarker));
		
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 500 ms makes the client deliver fixes repeatedly instead of only once.
		option.setScanSpan(500);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void initBallView(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused; its text views are rewritten on each marker tap.
		popupWindow = inflater.inflate(R.layout.popupwindow_showlocations, null);
		locationName = (TextView)popupWindow.findViewById(R.id.tv_locationname);
		location = (TextView)popupWindow.findViewById(R.id.tv_location);
		remark = (TextView)popupWindow.findViewById(R.id.tv_remark);
		tv_tel = (TextView) popupWindow.findViewById(R.id.tv_tel);
	}
	
	public  void setMarker(LatLng point,int i){
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// The marker is stored at the same index as its entry so onMarkerClick can map it back.
		marker[i] = (Marker)mBaiduMap.addOverlay(option);
	}
	
	@SuppressWarnings("unchecked")
	private void getFixs(){
		locations = new ArrayList<Fix>();
		if(getIntent()!=null){
			locations = (List<Fix>)getIntent().getExtras().getSerializable("fixs");
		}
		// With no entries, no marker array is built and no markers are placed.
		if(locations==null||locations.size()==0){
				 return;
		}
		int count= locations.size();
		marker = new Marker[count];
		for(int i =0;i < count;i++){
			// Entries missing either coordinate get no marker.
			if(AbStrUtil.isEmpty(locations.get(i).getBeiWei())||AbStrUtil.isEmpty(locations.get(i).getDongJing())){
				continue;
			}
			// BeiWei is used as latitude and DongJing as longitude, matching the bei_wei and
			// dong_jing request fields.
			LatLng point = new LatLng(Double.parseDouble(locations.get(i).getBeiWei()),Double.parseDouble(locations.get(i).getDongJing()));
			setMarker(point,i);	
		}
	}
	
	private void getFix(){
		AbRequestParams params = new AbRequestParams();
		HttpUtil.getFixs(AroundFixActivity.this, params,new AbStringHttpResponseListener() {

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(AroundFixActivity.this, "周边维修加载失败");
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				 try{
					List<Fix> list =  ObjectParse.getFix(content);
					if(list==null){
						return;
					}
					int count= list.size();
					if(count ==0){
						return;
					}
					locations = list;
					marker = new Marker[count];
					for(int i =0;i < count;i++){
						
						LatLng point = new LatLng(Double.parseDouble(list.get(i).getBeiWei()),Double.parseDouble(list.get(i).getDongJing()));
						setMarker(point,i);	
					}

				}catch(Exception e){
					AbToastUtil.showToast(AroundFixActivity.this, "周边维修解析失败");
				}
			}
		});
	}
	
	private void setListener(){
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AroundFixActivity.this.finish();
			}
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on the map itself closes any open popup.
				mBaiduMap.hideInfoWindow();
			}
		});
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker mark) {
				Log.d("TAG", "点击的位置poi"); 
				/**
				 * 位置查找
				 */
				for(int index=0;index<locations.size();index++){
					if(mark==marker[index]){
						
						locationName.setText("名称:"+locations.get(index).getPerName());
						location.setText("地址:"+locations.get(index).getAddress());
						remark.setText("特色:"+locations.get(index).getCharacter());
						tv_tel.setText("电话:"+locations.get(index).getTel());
						LatLng ll = mark.getPosition();
						// The single popup view is wrapped in a new InfoWindow anchored at the
						// tapped marker's position.
						mInfoWindow = new InfoWindow(popupWindow, ll, -47);
						mBaiduMap.showInfoWindow(mInfoWindow);
					}
					
				}
				// Returns true to mark the marker tap as handled.
				return true;
			}
		});
	}
	
	
	/**
	 * Recenters the map immediately, without the animation the location listener uses.
	 */
	public void setNowLocation(LatLng point){
		//现在地图中心点
		MapStatus mMapStatus = new MapStatus.Builder()
		.target(point)
		.build();
		//定义地图状态  
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
		.newMapStatus(mMapStatus);
		//改变地图状态  
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Both flags are cleared together, so one fix serves both the first-fix case and a
			// pending manual request.
			if (isFirstLoc || isRequest) {
				isFirstLoc = false;
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	@Override
	protected void onPause() {
		// Forwards the activity lifecycle to the MapView, as the Baidu map view requires.
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stops location updates before the map is destroyed, then nulls mMapView so any callback
		// still in flight returns early.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
		
	}
	
	
}
