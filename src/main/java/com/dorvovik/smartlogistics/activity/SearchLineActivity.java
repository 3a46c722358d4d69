/*
 * Lets the user pick a departure and a destination area, then opens SpecLineListActivity for that
 * pair. Tapping either field launches ChooseAreaActivity with "area" set to 1, using request code
 * 8 for the start and 9 for the destination. onActivityResult fills the tapped field, its place
 * text and its code. Location updates arrive through updataCity, which fills the start field and
 * resolves startCode by matching the city name against the raw area JSON. The search button runs
 * checkInput before searchLine sends the codes and places as extras.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.City;
import com.dorvovik.smartlogistics.entity.Province;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class SearchLineActivity extends BaseActivity implements View.OnClickListener{
	@AbIocView(id = R.id.tv_start)
	private TextView tv_start;
	@AbIocView(id = R.id.tv_destination)
	private TextView tv_destination;
	@AbIocView(id = R.id.btn_search)
	private Button btn_search;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	
	private String startCode;
	private String endCode;
	private String startPlace;
	private String endPlace;
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_searchline);
		// isLocation is inherited from BaseActivity; getCityCode sets it back to false once a
		// located city is matched.
		isLocation = true;
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.search_line);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_destination.setOnClickListener(this);
	}

	@Override
	public void fillView() {
		// The start field starts empty, so it only shows text after a location update or an area
		// pick.
		tv_start.setText("");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_start:
			Intent intent = new Intent(SearchLineActivity.this, ChooseAreaActivity.class);
			intent.putExtra("area", 1);
			// The request code tells onActivityResult which field to fill: 8 for the start, 9 for
			// the destination.
			startActivityForResult(intent, 8);
			break;
		case R.id.tv_destination:
			intent = new Intent(SearchLineActivity.this,ChooseAreaActivity.class);
			intent.putExtra("area", 1);
			startActivityForResult(intent, 9);
			break;
		case R.id.btn_search:
			if (checkInput()){
				searchLine();
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void searchLine(){
		Intent in = new Intent(this,SpecLineListActivity.class);
		in.putExtra("startCode", startCode);
		in.putExtra("endCode", endCode);
		in.putExtra("startPlace", startPlace);
		in.putExtra("endPlace", endPlace);
		
		startActivity(in);
	}
	
	/**
	 * Returns true only when both texts are non-empty. The start is checked first, so at most one
	 * toast is shown. When startPlace was never set, for example when the start came from a
	 * location update, it falls back to the visible start text. endPlace has no such fallback.
	 */
	public boolean checkInput(){
		boolean res = false;
		String startText = tv_start.getText().toString();
		String endText = tv_destination.getText().toString();
		
		if (AbStrUtil.isEmpty(startText)){
			showToast("请填写出发地！");
		}else {
			if (AbStrUtil.isEmpty(startPlace)){
				startPlace = startText;
			}
			
			if (AbStrUtil.isEmpty(endText)){
				showToast("请填写目的地！");
			}else {
				res = true;
			}
		}
		return res;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 from the chooser is handled, so any other result leaves the fields
		// and codes unchanged.
		if (resultCode==8) {
            if (requestCode==8) {
            	String provinceCode = data.getStringExtra("provinceCode");
            	String cityCode = data.getStringExtra("cityCode");
            	String areaCode = data.getStringExtra("areaCode");
            	String address = data.getStringExtra("address");	
            	startPlace = data.getStringExtra("hope_address");
            	tv_start.setText(address);
            	startCode = provinceCode;
            	// A "0" marks a level that was not chosen. Later checks override earlier ones, so
            	// the area beats the city and the city beats the province. For example, province
            	// "33", city "3301" and area "0" give the code "3301".
            	if (!cityCode.equals("0")){
            		startCode = cityCode;
            	}
            	if (!areaCode.equals("0")){
            		startCode = areaCode;
            	}
            }else if (requestCode==9) {
            	String provinceCode = data.getStringExtra("provinceCode");
            	String cityCode = data.getStringExtra("cityCode");
            	String areaCode = data.getStringExtra("areaCode");
            	String address = data.getStringExtra("address");
            	endPlace = data.getStringExtra("hope_address");
            	tv_destination.setText(address);
            	endCode = provinceCode;
            	if (!cityCode.equals("0")){
            		endCode = cityCode;
            	}
            	if (!areaCode.equals("0")){
            		endCode = areaCode;
            	}
            }	
        }
	}	

	@Override
	public void updataCity(String city, String cityCode) {
		super.updataCity(city, cityCode);
		tv_start.setText(city);
		//查询城市编码
		getCityCode(city);
	}
	
	/**
	 * Parses the whole raw area file on each call and scans every province's cities. At the first
	 * name match it sets startCode, clears isLocation and returns. With no match, startCode and
	 * isLocation stay as they were.
	 */
	public void getCityCode(String city) {
		Gson gson = new Gson();
		List<Province> provinces = new ArrayList<Province>();
		//全国省市县三级联动
		String json = ObjectParse.readFile(
				getApplicationContext(), R.raw.area);
		provinces = gson.fromJson(json,
				new TypeToken<List<Province>>() {
				}.getType());
		// The located name and the raw file's city names are matched without these suffixes. For
		// example, "杭州市" is looked up as "杭州". Every occurrence of each character is removed,
		// not just a trailing one.
		String cityName = city.replace("市", "").replace("县", "").replace("区", "").replace("省", "");
		boolean isOk = false;
		for(Province p:provinces) {
			List<City> cityList = p.getCityList();
			for (City c:cityList) {
				if (c.getAreaName().replace("市", "").replace("县", "").replace("区", "").replace("省", "").equals(cityName)) {
					startCode = c.getAreaID();
					isOk = true;
					// The break only leaves the city loop; the isOk check below ends the province
					// loop.
					break;
				}
			}
			if (isOk) {
				isLocation = false;
				return;
			}
		}
	}
}
