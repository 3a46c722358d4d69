/*
 * Lets the user pick a province, then optionally a city and an area, from three linked lists, and
 * returns the choice. The region tree is parsed with Gson from the "areaInfo" shared preference,
 * or from the bundled raw file when that preference is empty. Each click fills the next list,
 * empties the lists below it and resets the lower codes to "0", which stands for "not chosen". OK
 * checks the codes and finishes with result code 8, carrying the three codes, the dash-joined
 * label and hope_address.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.AreaAdapter;
import com.dorvovik.smartlogistics.adaper.CityAdapter;
import com.dorvovik.smartlogistics.adaper.ProvinceAdapter;
import com.dorvovik.smartlogistics.entity.Area;
import com.dorvovik.smartlogistics.entity.City;
import com.dorvovik.smartlogistics.entity.Province;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 */
public class ChooseAreaActivity extends BaseActivity implements View.OnClickListener{

	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;

	@AbIocView(id = R.id.btn_right)
	private Button btn_ok;
	
	@AbIocView(id = R.id.tv_address)
	private TextView tv_address;

	@AbIocView(id = R.id.lv_province)
	private ListView lv_province;

	@AbIocView(id = R.id.lv_city)
	private ListView lv_city;

	@AbIocView(id = R.id.lv_area)
	private ListView lv_area;

	private List<Province> provinces;
	private List<City> cities;
	private List<Area> areas;

	private AreaAdapter areaAdapter;
	private CityAdapter cityAdapter;
	private ProvinceAdapter proAdapter;
	
	private String provinceName;
	private String cityName;
	private String areaName;
	private String hope_address;

	private String provinceCode = "0";
	private String cityCode = "0";
	private String areaCode = "0";
	
	// 由接收页面携带参数，选择最低地区程度，0表示可以只选省和省以上地区，1表示必须选择城市及以上地区
	private int area = 0;

	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_choosearea);
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.city_select);
		
		btn_ok.setVisibility(View.VISIBLE);
		btn_ok.setText(R.string.btn_sure);

		provinces = new ArrayList<Province>();
		cities = new ArrayList<City>();
		areas = new ArrayList<Area>();
		
		// Callers that send no extras get level 0, so a province alone is accepted.
		if(getIntent().getExtras() != null){
			area = getIntent().getExtras().getInt("area", 0);
		}
		
		Gson gson = new Gson();
		String areaInfo = AbSharedUtil.getString(this, "areaInfo");
		if(AbStrUtil.isEmpty(areaInfo)){
			areaInfo = ObjectParse.readFile(this, R.raw.area);
		}
		
		// Replaces the empty list made above; fillView builds proAdapter from this list, so
		// initView must run first.
		provinces = gson.fromJson(areaInfo, new TypeToken<List<Province>>() {}.getType());
	}

	@Override
	public void setListener() {
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Province p = (Province)proAdapter.getItem(position);
				// The area column goes back to the empty areas list before the new province's
				// cities are shown.
				clearArea();
				areaAdapter.setList(areas);
				areaAdapter.notifyDataSetChanged();
				
				clearCity();
				cityAdapter.setData(p.getCityList());
				cityAdapter.notifyDataSetChanged();
			
				provinceName = p.getAreaName();
				provinceCode = p.getAreaID();
				// Resetting both lower codes means OK returns only the province until a city is
				// picked.
				cityCode = areaCode = "0";
				tv_address.setText(provinceName);			
				hope_address = provinceName;
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing city resets areaCode, so no area of an earlier city is returned.
				City c = (City)cityAdapter.getItem(position);
				areaCode = "0";
				
				clearArea();
				areaAdapter.setList(areas);
				areaAdapter.notifyDataSetChanged();
				// A city without an area list leaves the area column empty.
				if(c.getAreaList() != null){
					areaAdapter.setList(c.getAreaList());
					areaAdapter.notifyDataSetChanged();
				}
				
				cityName = c.getAreaName();
				cityCode = c.getAreaID();
				// The label is set before "县" is renamed, so it shows the original name, while
				// later area labels show "县区".
				tv_address.setText(provinceName+ "-" + cityName);
				// Generic names get the province as a prefix: province "X" with city "县" gives
				// hope_address "X县区", while a named city gives just its own name.
				if(cityName.equals("市辖区") || cityName.equals("县")){
					if(cityName.equals("县")){
						cityName = "县区";
					}
					hope_address = provinceName + cityName;
				} else{
					hope_address = cityName;
				}
			}
		});
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Area a = (Area)areaAdapter.getItem(position);
				areaName = a.getAreaName();
				areaCode = a.getAreaID();
				
				// A generic area name gets the city name as a prefix; cityName may already be "县区"
				// at this point.
				if(areaName.equals("市辖区")){
					hope_address = cityName + areaName;
				} else{
					hope_address = areaName;
				}
				tv_address.setText(provinceName+ "-" + cityName + "-" + areaName);
			}
		});
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	@Override
	public void fillView() {
		// Adapters start on the empty city and area lists; the click listeners later swap in the
		// lists of each selection.
		areaAdapter = new AreaAdapter(this,areas);
		cityAdapter = new CityAdapter(this, cities);
		proAdapter = new ProvinceAdapter(this, provinces);
		
		lv_area.setAdapter(areaAdapter);
		lv_city.setAdapter(cityAdapter);
		lv_province.setAdapter(proAdapter);
	}

	private void clearCity() {
		if (cities != null) {
			cities.clear();
		}
	}
	
	private void clearArea() {
		if (areas != null) {
			areas.clear();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			// provinceCode "0" means no province was clicked; with area 1 a city is required as
			// well.
			if(provinceCode.equals("0")){
				showToast(R.string.spec_province);
			} else if(area == 1 && cityCode.equals("0")){
				showToast(R.string.spec_city);
			} else{
				Intent intent = new Intent();
				intent.putExtra("provinceCode",provinceCode);
				intent.putExtra("cityCode",cityCode);
				intent.putExtra("areaCode",areaCode);
				intent.putExtra("address",tv_address.getText().toString());
				intent.putExtra("hope_address",hope_address);
				// Result code 8 is the value ChangeSubscribeActivity checks before reading these
				// extras.
				setResult(8,intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

}
