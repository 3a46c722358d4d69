/*
 * Shows a dialog-sized search form that collects a start, a destination, a car spec and a car
 * type, then returns them to the caller with result code 3. Start and destination come from
 * ChooseAreaActivity under request codes 12 and 13, and each is reduced to the most specific
 * nonzero code among province, city and area. Car types and specs are fetched from the server, an
 * unrestricted entry with id 0 is added at the front, and the user picks in CarTypeDialog
 * instances whose listeners write the chosen id into car_type or car_spec. When updataCity reports
 * a city, the start is filled by matching its name against a bundled area file.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.City;
import com.dorvovik.smartlogistics.entity.Province;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：货源搜索
 */
public class SearchGoodsActivity extends BaseActivity implements
		View.OnClickListener {

	// 车辆规格
	private String car_spec = "0";
	// 车辆类型
	private String car_type = "0";

	private TextView tv_starting, tv_destination, tv_carspec, tv_cartype,
			tv_title;

	private Button btn_search;

	/**
	 * Each dialog is created once with the list from its first successful fetch and reused after
	 * that, so later fetches do not change the list shown.
	 */
	private CarTypeDialog carTypeDialog, carLengthDialog;

	/**
	 * Area codes returned on search; they stay null until chosen or located and are put into the
	 * result intent as they are.
	 */
	private String starting, destination;

	private String title;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.dialog_search_goods);
		isLocation = true;

		// Sizes the window to 80% of the display width and 50% of its height; a 1080x1920 display
		// gives 864x960.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);

		tv_starting = (TextView) findViewById(R.id.tv_starting);
		tv_destination = (TextView) findViewById(R.id.tv_destination);

		tv_carspec = (TextView) findViewById(R.id.tv_carspec);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);

		btn_search = (Button) findViewById(R.id.btn_search);

		// Both labels start on the unrestricted text, matching the initial "0" values of car_type
		// and car_spec.
		tv_cartype.setText("不限制");
		tv_carspec.setText("不限制");
	}

	@Override
	public void setListener() {
		tv_starting.setOnClickListener(this);
		tv_destination.setOnClickListener(this);

		tv_carspec.setOnClickListener(this);
		tv_cartype.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void fillView() {

	}

	/**
	 * Request codes 12 and 13 tell onActivityResult whether the chosen area fills the start or the
	 * destination.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_cartype:
			getCarTypeByHttp();
			break;
		case R.id.tv_carspec:
			getCarSpecByHttp();
			break;
		case R.id.tv_destination:
			Intent intent2 = new Intent(SearchGoodsActivity.this,
					ChooseAreaActivity.class);
			startActivityForResult(intent2, 13);
			break;

		case R.id.tv_starting:
			Intent intent = new Intent(SearchGoodsActivity.this,
					ChooseAreaActivity.class);
			startActivityForResult(intent, 12);
			break;

		case R.id.btn_search:
			Intent intent1 = new Intent();
			intent1.putExtra("starting", starting);
			intent1.putExtra("destination", destination);
			intent1.putExtra("car_spec", car_spec);
			intent1.putExtra("car_type", car_type);
			setResult(3, intent1);
			this.finish();
			break;
		}
	}

	private void showCarTypeDialog(List<CarType> list) {

		// The listener copies the chosen name into tv_cartype and its id into car_type; the back
		// key and outside taps only dismiss the dialog, keeping the last choice.
		if (carTypeDialog == null) {
			carTypeDialog = new CarTypeDialog(this, R.style.FullHeightDialog, "车辆类型",
					list);

			carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {

				@Override
				public void getCarTypeName(String name) {
					tv_cartype.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					car_type = String.valueOf(id);
				}
			});
			carTypeDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

			carTypeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		carTypeDialog.show();

	}

	/**
	 * Same pattern as showCarTypeDialog, writing into tv_carspec and car_spec.
	 */
	private void showCarSpecDialog(List<CarType> list) {

		if (carLengthDialog == null) {
			carLengthDialog = new CarTypeDialog(this, R.style.FullHeightDialog, "车辆规格",
					list);

			carLengthDialog.setDateListener(new CarTypeDialog.DataListener() {

				@Override
				public void getCarTypeName(String name) {
					tv_carspec.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					car_spec = String.valueOf(id);
				}
			});
			carLengthDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

			carLengthDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		carLengthDialog.show();

	}

	/**
	 * The progress dialog is removed in onFinish, so it clears on both success and failure. The
	 * parsed list gets an entry with id 0 at index 0, which lets the user return to unrestricted.
	 */
	private void getCarTypeByHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");

		HttpUtil.requestCarType(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				List<CarType> listcars = ObjectParse.getCarType(content);
				listcars.add(0, new CarType(0, "0", "不限制"));
				showCarTypeDialog(listcars);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("onFailure");
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}
		});
	}

	/**
	 * The spec list is parsed with the same getCarType parser and shown in the separate spec
	 * dialog.
	 */
	private void getCarSpecByHttp() {
		AbRequestParams params = new AbRequestParams();
		showProgressDialog("");

		HttpUtil.requestCarSpec(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				List<CarType> listcars = ObjectParse.getCarType(content);
				listcars.add(0, new CarType(0, "0", "不限制"));
				showCarSpecDialog(listcars);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("onFailure");
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}
		});
	}

	/**
	 * 重写返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 from ChooseAreaActivity is handled; any other result leaves both
		// fields as they were.
		if (resultCode == 8) {
			if (requestCode == 12) {
				// 获取返回的数据
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");

				tv_starting.setText(address);
				starting = provinceCode;
				// A "0" code means that level was not chosen, so the most specific nonzero code
				// wins: codes 44, 4401, 0 give 4401, and 44, 0, 0 give 44.
				starting = cityCode.equals("0") ? starting : cityCode;
				starting = areaCode.equals("0") ? starting : areaCode;
			} else if (requestCode == 13) {
				// 获取返回的数据
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");

				tv_destination.setText(address);

				destination = provinceCode;
				destination = cityCode.equals("0") ? destination : cityCode;
				destination = areaCode.equals("0") ? destination : areaCode;

			}
		}
	}
	
	
	
	/**
	 * Shows the located city name as the start and resolves it to an area id through getCityCode.
	 */
	@Override
	public void updataCity(String city, String cityCode) {
		super.updataCity(city, cityCode);
		tv_starting.setText(city);
		getCityCode(city);
	}
	
	
	/**
	 * Parses the raw area JSON into provinces and removes every 市, 县, 区 and 省 from both the
	 * located name and each city name before comparing them. The first city that matches sets
	 * starting to its area id and clears isLocation. If nothing matches, starting and isLocation
	 * keep their values while the label still shows the city.
	 */
	public void getCityCode(String city)
	{
		Gson gson=new Gson();
		
		List<Province> provinces=new ArrayList<Province>();
		
		String json=ObjectParse.readFile(getApplicationContext(),R.raw.area);
		
		provinces=gson.fromJson(json, new TypeToken<List<Province>>(){}.getType());
		
		String cityName=city.replace("市", "").replace("县", "").replace("区", "").replace("省", "");
		
		boolean isOk=false;
		for(Province p :provinces)
		{
			List<City> cityList=p.getCityList();
			for(City c:cityList)
			{
				if(c.getAreaName().replace("市", "").replace("县", "").replace("区", "").replace("省", "").equals(cityName))
				{
					starting=c.getAreaID();
					isOk=true;
					break;
				}
			}
			// The inner break only leaves the city loop, so this flag is what stops the search
			// through the remaining provinces.
			if(isOk)	{
				isLocation=false;
				break;
			}
		}
	}
}
