/*
 * Search form dialog for goods. The user picks a start and a destination through
 * ChooseAreaActivity, and a vehicle type and spec through CarTypeDialog pickers filled from HTTP
 * responses. Area picks go through the host Activity's startActivityForResult with request codes
 * 12 and 13. The results come back through onActivityResult, which stores the chosen region code
 * and shows the address. Listener callbacks write picker choices into car_type and car_spec, and
 * the search button only shows a toast.
 */
package com.dorvovik.smartlogistics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.activity.ChooseAreaActivity;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.List;

public class SearchGoodsDialog extends Dialog implements View.OnClickListener,
		PreferenceManager.OnActivityResultListener {

	/**
	 * Must be an Activity, because onClick casts it to start the area picker.
	 */
	private Context context;

	private String title;

	private TextView tv_starting;
	private TextView tv_destination;
	private TextView tv_carspec;
	private TextView tv_cartype;
	private Button btn_search;
	/**
	 * Both pickers are built lazily on first use and then kept for reuse.
	 */
	private CarTypeDialog carTypeDialog;
	private CarTypeDialog carLengthDialog;

	public SearchGoodsDialog(Context context, int theme, String title) {
		super(context, theme);
		this.context = context;
		this.title = title;
	}

	public SearchGoodsDialog(Context context, String title) {
		super(context);
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_search_goods);
		tv_starting = (TextView) findViewById(R.id.tv_starting);
		tv_destination = (TextView) findViewById(R.id.tv_destination);
		tv_carspec = (TextView) findViewById(R.id.tv_carspec);
		tv_cartype = (TextView) findViewById(R.id.tv_cartype);
		btn_search = (Button) findViewById(R.id.btn_search);
		tv_starting.setOnClickListener(this);
		tv_destination.setOnClickListener(this);
		tv_carspec.setOnClickListener(this);
		tv_cartype.setOnClickListener(this);
		btn_search.setOnClickListener(this);	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_starting:
			// Request code 12 marks the start-point pick; onActivityResult uses it to route the
			// result to tv_starting.
			Intent intent = new Intent(context, ChooseAreaActivity.class);
			((Activity) context).startActivityForResult(intent, 12);
			break;
		case R.id.tv_destination:
			// Request code 13 routes the result to the destination field instead.
			Intent intent2 = new Intent(context, ChooseAreaActivity.class);
			((Activity) context).startActivityForResult(intent2, 13);
			break;
		case R.id.tv_carspec:
			getCarSpecByHttp();
			break;
		case R.id.tv_cartype:
			getCarTypeByHttp();
			break;
		case R.id.btn_search:
			AbToastUtil.showToast(context, "sdas");
			break;
		case R.id.btn_back:
			dismiss();
			break;

		}

	}
	
	private void showCarTypeDialog(List<CarType> list){
		// The dialog is built only on the first call; later calls show the existing one, so a list
		// from a newer response is not applied to it.
		if (carTypeDialog == null) {
			carTypeDialog = new CarTypeDialog(context, R.style.FullHeightDialog,
					"车辆类型", list);
			carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {

				@Override
				public void getCarTypeName(String name) {
					tv_cartype.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					// Stores the picked entry's code ID as the vehicle-type choice.
					car_type = id;
				}
			});
			carTypeDialog.setCanceledOnTouchOutside(true);
			carTypeDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean flag = false;
					if (keyCode == event.KEYCODE_BACK) {
						dialog.dismiss();
						flag = true;
					}
					return flag;
				}
			});
		}	
		carTypeDialog.show();

	}
	private void showCarSpecDialog(List<CarType> list){
		if (carLengthDialog == null) {
			carLengthDialog = new CarTypeDialog(context,
					R.style.FullHeightDialog, "车辆规格", list);
			carLengthDialog.setDateListener(new CarTypeDialog.DataListener() {

				@Override
				public void getCarTypeName(String name) {
					tv_carspec.setText(name);
				}

				@Override
				public void getCarTypeId(int id) {
					// Same as the type picker, but writes into car_spec and tv_carspec.
					car_spec =  id;
				}
			});
			carLengthDialog.setCanceledOnTouchOutside(true);
			carLengthDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean flag = false;
					if (keyCode == event.KEYCODE_BACK) {
						dialog.dismiss();
						flag = true;
					}
					return flag;
				}
			});
		}
		carLengthDialog.show();

	}
	
	private int user_id;
	/**
	 * starting and destination hold the most specific region code from the area picker; car_spec
	 * and car_type hold the picked IDs.
	 */
	private String starting;
	private String destination;
	private int car_spec;
	private int car_type;
	private void getCarTypeByHttp(){
		AbRequestParams params = new AbRequestParams();		
		HttpUtil.requestCarType(context, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, "onFailure");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Parses the response body into CarType entries, then prepends an extra entry
				// built with 0 so it appears first in the picker, ahead of the server's items.
				List<CarType> listcars = ObjectParse.getCarType(content);
				listcars.add(0, new CarType(0, "0", "不限制"));
				showCarTypeDialog(listcars);
			}
			
		});
	}
	
	private void getCarSpecByHttp(){
		AbRequestParams params = new AbRequestParams();		
		HttpUtil.requestCarSpec(context, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, "onFailure");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Unlike the type request, success here also shows a toast before the picker
				// opens.
				AbToastUtil.showToast(context, "onSuccess");
				List<CarType> listcars = ObjectParse.getCarType(content);
				listcars.add(0, new CarType(0, "0", "不限制"));
				showCarSpecDialog(listcars);
			}
			
		});
	}

	/**
	 * Nothing in this class registers it as a listener, so results arrive only if the host
	 * activity forwards them here.
	 */
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 8 is handled; any other result leaves the fields unchanged, and true is
		// returned either way.
		if (resultCode == 8) {
			if (requestCode == 12) {
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");				
				tv_starting.setText(address);
				starting = provinceCode;
				// The most specific code that is not "0" wins: province, then city, then area. For
				// example, province "p1", city "c1" and area "0" give starting = "c1".
				if (!cityCode.equals("0")) {
					starting = cityCode;
				}
				if (!areaCode.equals("0")) {
					starting = areaCode;
				}				
			} else if (requestCode == 13) {
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");				
				tv_destination.setText(address);
				destination = provinceCode;
				if (!cityCode.equals("0")) {
					destination = cityCode;
				}
				// The destination uses the same choice as the start; for example, when all three
				// codes are not "0", the area code is kept.
				if (!areaCode.equals("0")) {
					destination = areaCode;
				}
			}
		}

		return true;
	}
}
