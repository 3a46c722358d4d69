/*
 * Lets the user edit an existing subscription passed in as the "subscribe" extra, then saves it to
 * the server. fillView copies the Subscribe's names into the labels and its codes into the string
 * fields. Picks from ChooseAreaActivity (request codes 8 and 9) and from the two CarTypeDialogs
 * each overwrite a label, the matching name on the Subscribe and one code field. On OK the labels
 * are checked, the codes are posted through HttpUtil.getFixSubscribe, and the activity finishes
 * whatever the outcome, handing the edited Subscribe back only on success.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.entity.Subscribe;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.List;

/**
 * 修改订阅器
 *
 */
public class ChangeSubscribeActivity extends BaseActivity implements View.OnClickListener{
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_ok)
	private Button btn_ok;
	@AbIocView(id = R.id.tv_starting)
	private TextView tv_start;

	@AbIocView(id = R.id.tv_destination)
	private TextView tv_destination;

	@AbIocView(id = R.id.tv_carspec)
	private TextView tv_carspec;

	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;

	/**
	 * Each dialog is built on its first open and then kept, so the listener attached at that point
	 * stays its only one.
	 */
	private CarTypeDialog carTypeDialog,carLengthDialog;
	/**
	 * Region codes and car spec and type ids, held as strings; changeSbuscribe posts these, not
	 * the label texts.
	 */
	private String startCode;
	private String endCode;
	private String carspec;
	private String cartype;
	/**
	 * Tells the server which subscription to update; only fillView sets it, from the extra.
	 */
	private String scheduleid;
    
	Subscribe subscribe;
	/**
	 * Only a server reply with result 1 sets this, and onFinish reads it.
	 */
	private boolean isChanged;

	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_change_subscribe);
	}

	@Override
	public void initView() {
		tv_title.setText("修改订阅器");
		subscribe = new Subscribe();
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_destination.setOnClickListener(this);
		tv_carspec.setOnClickListener(this);
		tv_cartype.setOnClickListener(this);
	}

	@Override
	public void fillView() {
		// Replaces the empty Subscribe made in initView; without the extra, every code field keeps
		// its null default.
		subscribe = (Subscribe) getIntent().getSerializableExtra("subscribe");
		if(subscribe != null){
			// Each label gets a prefix, so checkInput passes for any label filled here, even a
			// null name ("出发地:null").
			tv_start.setText("出发地:" + subscribe.getStartingCityName());
			tv_destination.setText("目的地:" + subscribe.getDestinationCityName());
			tv_carspec.setText("车辆规格:" + subscribe.getCarSpecName());
			tv_cartype.setText("车辆类型:" + subscribe.getCarTypeName());
			startCode = subscribe.getStartAddress();
			endCode = subscribe.getEndAddress();
			// Ints become decimal strings (3 gives "3"), which changeSbuscribe turns back with
			// Integer.parseInt.
			carspec = subscribe.getCarSpec() + "";
			cartype = subscribe.getCarType() + "";
			scheduleid = subscribe.getScheduleID() + "";
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_ok:
			if(checkInput()){
				changeSbuscribe();
			}
			break;
		case R.id.tv_cartype:
			showCarTypeDialog();
			break;
		case R.id.tv_carspec:
			showCarSpecDialog();
			break;
		case R.id.tv_destination:
			Intent intentend = new Intent(ChangeSubscribeActivity.this,ChooseAreaActivity.class);
			// Request code 9 marks the destination and 8 the start; onActivityResult tells the two
			// picks apart by it.
			startActivityForResult(intentend, 9);
			break;
		case R.id.tv_starting:
			Intent intentstart = new Intent(ChangeSubscribeActivity.this,ChooseAreaActivity.class);
			startActivityForResult(intentstart, 8);
			break;
		default:
			break;
		}
	}
	
	private void showCarTypeDialog(){
		// Code lists are parsed on every open but used only when carTypeDialog is first built; later
		// opens reuse that first list.
		List<CarType> carTypes = ObjectParse.getCarType(Constants.CARTYPE);
		// Prepends an id-0 entry labelled 不限制 (unrestricted), so picking it sends car_type "0".
		carTypes.add(0, new CarType(0,"0","不限制"));
		if (carTypeDialog == null) {
			carTypeDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_type), carTypes);
			
			carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String carTypeName) {
					// The label gets the bare name, without the 车辆类型: prefix that fillView adds.
					tv_cartype.setText(carTypeName);
					subscribe.setCarTypeName(carTypeName);
				}
				@Override
				public void getCarTypeId(int id) {
					cartype = String.valueOf(id);
				}
			});
		}
		carTypeDialog.show();
	}
	
	private void showCarSpecDialog(){
		List<CarType> carSpecs = ObjectParse.getCarType(Constants.CARSPEC);
		carSpecs.add(0, new CarType(0,"0","不限制"));
		if (carLengthDialog == null) {
			carLengthDialog = new CarTypeDialog(this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_spec), carSpecs);
			
			carLengthDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String carTypeName) {
					tv_carspec.setText(carTypeName);
					subscribe.setCarSpecName(carTypeName);
				}
				@Override
				public void getCarTypeId(int id) {
					// Only the id reaches the request; the name goes to the label and the
					// Subscribe.
					carspec = String.valueOf(id);
				}
			});
		}
		carLengthDialog.show();
	}
	
	/**
	 * Checks only the label texts, not the codes; the first empty one shows its toast and the
	 * method returns false.
	 */
	public boolean checkInput(){
		boolean isCheck = false;

		String starts = tv_start.getText().toString();
		String destinations = tv_destination.getText().toString();
		String carType = tv_cartype.getText().toString();
		String carSpec = tv_carspec.getText().toString();
		
		if(AbStrUtil.isEmpty(starts)){
			showToast("请输入出发地！");
		}else if(AbStrUtil.isEmpty(destinations)){
			showToast("请输入目的地！");
		}else if(AbStrUtil.isEmpty(carSpec)){
			showToast("请输入车辆规格！");
		}else if(AbStrUtil.isEmpty(carType)){
			showToast("请输入车辆类型！");
		}else{
			isCheck = true;
		}
		return isCheck;
	}
	
	public void changeSbuscribe(){
		this.showProgressDialog("正在修改订阅器");

		AbRequestParams params = new AbRequestParams();
		// Constants.user must already be set, because its id is read here.
		params.put("userid",String.valueOf(Constants.user.getUserID()));
		params.put("Scheduleid", scheduleid);
		params.put("car_spec", carspec);
		params.put("car_type", cartype);
		params.put("start_address", startCode);
		params.put("end_address", endCode);
		// The codes go back with the names, so a second change starts from this one's values.
		subscribe.setStartAddress(startCode);
		subscribe.setEndAddress(endCode);
		subscribe.setCarSpec(Integer.parseInt(carspec));
		subscribe.setCarType(Integer.parseInt(cartype));

		// 获取数据
		HttpUtil.getFixSubscribe(this, params, new AbStringHttpResponseListener() {

			// 开始执行前
			@Override
			public void onStart() {
			}

			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
				// Runs after both success and failure; the caller gets result 1 and the edited
				// Subscribe only when the server accepted the change.
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("subscribe", subscribe);
				intent.putExtras(b);
				// Without this call the caller gets the default RESULT_CANCELED and no extras.
				if (isChanged) setResult(1,intent);
				removeProgressDialog();
				finish();
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("订阅器修改失败！");
			}

			// 下载数据成功，会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				if (AbStrUtil.isEmpty(content)){
					showToast("订阅器修改失败！");
				} else {
					Gson gson = new Gson();
					Result result = gson.fromJson(content, Result.class);
					// A null parse result shows no toast, and onFinish still closes the activity.
					if(result != null){
						switch (result.getResult()){
						case 0:
							showToast("订阅器修改失败！");
							break;
						case 1:
							showToast("订阅器修改成功！");
							isChanged = true;
							break;	
						default:
							showToast("订阅器修改失败！");
							break;
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only result code 8, which ChooseAreaActivity sets on OK; back leaves every field
		// unchanged.
		if (resultCode == 8) {
			if (requestCode == 8) {
				// 设置发货地
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");
				tv_start.setText(address);
				subscribe.setStartingCityName(address);
				
				// The most specific code that is not "0" wins: province "11", city "1101" and area
				// "0" give startCode "1101".
				startCode = provinceCode;
				if(!cityCode.equals("0")){
					startCode = cityCode;
				}
				if(!areaCode.equals("0")){
					startCode = areaCode;
				}
			} else if (requestCode == 9) {
				// 设置目的地
				String provinceCode = data.getStringExtra("provinceCode");
				String cityCode = data.getStringExtra("cityCode");
				String areaCode = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");
				tv_destination.setText(address);
				subscribe.setDestinationCityName(address);
				
				// The destination code is narrowed the same way as the start code.
				endCode = provinceCode;
				if(!cityCode.equals("0")){
					endCode = cityCode;
				}
				if(!areaCode.equals("0")){
					endCode = areaCode;
				}
			}
		}
	}
}
