/*
 * Lets the user build a route subscription: origin and destination are picked in
 * ChooseAreaActivity, optional car type and car spec are picked from dialogs, and the result is
 * sent to the server. When shown, it fetches the user's VIP text and displays it. Area choices
 * come back through onActivityResult, which keeps the most specific region code in startCode and
 * endCode. The search button runs checkInput and then createSbuscribe, which posts the stored
 * values and, on success, opens MySubscribeListActivity and closes this screen.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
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
import com.dorvovik.smartlogistics.entity.ResultPic;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.List;

public class CreateSubscribeActivity extends BaseActivity implements View.OnClickListener{

	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_search)
	private Button btn_search;
	
	@AbIocView(id = R.id.tv_starting)
	private TextView tv_start;
	@AbIocView(id = R.id.tv_destination)
	private TextView tv_destination;
	@AbIocView(id = R.id.tv_carspec)
	private TextView tv_carspec;
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;
	@AbIocView(id = R.id.tv_myvip)
	private TextView tv_myvip;
	
	/**
	 * Region codes sent as start_address and end_address. They are set only in onActivityResult,
	 * so they stay null until an area has been chosen.
	 */
	private String startCode;
	private String endCode;
	/**
	 * Ids picked in the car type and car spec dialogs, held as strings. "0" means the 不限制 entry
	 * added at the head of each list, and null means nothing has been picked yet.
	 */
	private String cartype;
	private String carspec;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_create_subscribe);	
	}

	@Override
	public void initView() {	
		tv_title.setText("预定期望流向");
		btn_right.setText("已预定");
		btn_right.setVisibility(View.VISIBLE);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_start.setOnClickListener(this);
		tv_destination.setOnClickListener(this);
		tv_carspec.setOnClickListener(this);
		tv_cartype.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void fillView() {
		getMyVip();
	}
	
	/**
	 * Asks the server for the user's VIP text and shows it indented in tv_myvip. An empty body or
	 * an empty result leaves the view unchanged, and failures are ignored.
	 */
	private void getMyVip(){
		AbRequestParams params = new AbRequestParams();
		params.put("userid",  String.valueOf(Constants.user.getUserID()));
		HttpUtil.getMyVip(CreateSubscribeActivity.this, params,
			new AbStringHttpResponseListener() {
				
				// 获取数据成功会调用这里
				@Override
				public void onSuccess(int statusCode, String content) {
					if (!AbStrUtil.isEmpty(content)) {
						Gson gson = new Gson();
						ResultPic result = gson.fromJson(content, ResultPic.class);
						if(result!=null&&!AbStrUtil.isEmpty(result.getResult())){
							tv_myvip.setText("    "+result.getResult());
						}
					}
				}
				
				// 开始执行前
				@Override
				public void onStart() {
				}

				// 失败，调用
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
				}

				// 完成后调用，失败，成功
				@Override
				public void onFinish() {
				}

			});	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_cartype:
				showCarTypeDialog();
				break;
			case R.id.tv_carspec:
				showCarSpecDialog();
				break;
			// Request code 9 marks the destination and 8 marks the origin; onActivityResult uses
			// the same codes to decide which field to fill.
			case R.id.tv_destination://到达地
				Intent intent = new Intent(CreateSubscribeActivity.this,ChooseAreaActivity.class);
				startActivityForResult(intent, 9);
				break;
			case R.id.tv_starting://出发地
				Intent i = new Intent(CreateSubscribeActivity.this,ChooseAreaActivity.class);
				startActivityForResult(i, 8);
				break;
			case R.id.btn_search:
				// Only origin and destination are required; car type and car spec may be left
				// unset.
				if(checkInput()){
					createSbuscribe();
				}
				break;
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_right:
				startActivity(new Intent(CreateSubscribeActivity.this,MySubscribeListActivity.class));
				break;
		}
	}
	
	
	/**
	 * Created on first use and reused afterwards, so the list and listener set on the first call
	 * stay in effect.
	 */
	private CarTypeDialog carTypeDialog;
	/**
	 * Loads the car types parsed from Constants.CARTYPE and puts a no-limit entry with id 0 in
	 * front, so picking it sends car_type "0".
	 */
	private void showCarTypeDialog(){
		List<CarType> list = ObjectParse.getCarType(Constants.CARTYPE);
		list.add(0, new CarType(0,"0","不限制"));
		if(carTypeDialog==null){
			carTypeDialog = new CarTypeDialog(CreateSubscribeActivity.this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_type), list);
			carTypeDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String string) {
					tv_cartype.setText(string);
				}

				@Override
				public void getCarTypeId(int id) {
					cartype=String.valueOf(id);
				}
			});
		}
		carTypeDialog.show();
	}
	
	/**
	 * Follows the same reuse rule as carTypeDialog, but for car specs from Constants.CARSPEC; the
	 * chosen id goes to carspec.
	 */
	private CarTypeDialog carLengthDialog;
	private void showCarSpecDialog(){
		List<CarType> list = ObjectParse.getCarType(Constants.CARSPEC);
		list.add(0, new CarType(0,"0","不限制"));
		if(carLengthDialog == null){
			carLengthDialog = new CarTypeDialog(CreateSubscribeActivity.this, R.style.FullHeightDialog,
					getResources().getString(R.string.dialog_car_spec), list);
			carLengthDialog.setDateListener(new CarTypeDialog.DataListener() {
				@Override
				public void getCarTypeName(String string) {
					tv_carspec.setText(string);
				}

				@Override
				public void getCarTypeId(int id) {
					carspec=String.valueOf(id);
				}
			});
		}
		carLengthDialog.show();
	}
	/**
	 * Checks only the visible text of the origin and destination fields, origin first, and shows a
	 * toast for the first one that is empty.
	 */
	public boolean checkInput(){
		boolean result=false;
		String starting  = tv_start.getText().toString();
		String destination  = tv_destination.getText().toString();
		tv_cartype.getText().toString();
		tv_carspec.getText().toString();
		
		if(AbStrUtil.isEmpty(starting)){
			showToast("请输入出发地！");
		}else if(AbStrUtil.isEmpty(destination)){
			showToast("请输入目的地！");
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * Posts the subscription with whatever codes are currently stored. The progress dialog is
	 * removed in onFinish after both success and failure.
	 */
	public void createSbuscribe(){
		showProgressDialog("正在创建订阅器");
		AbRequestParams params = new AbRequestParams();
		params.put("userid",  String.valueOf(Constants.user.getUserID()));
		params.put("start_address", startCode);
		params.put("end_address", endCode);
		params.put("car_spec", carspec);
		params.put("car_type", cartype);
		HttpUtil.getNewSubscribe(CreateSubscribeActivity.this, params,
				new AbStringHttpResponseListener() {
					
					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						
						if (AbStrUtil.isEmpty(content)) {
							showToast("订阅器创建失败！");
						} else {

							Gson gson = new Gson();
							Result result = gson.fromJson(content, Result.class);
							if (result != null) {
								// Result codes: 1 means created, -1 means the user already has the
								// maximum number of subscriptions, and 0 or any other value means
								// failure. A null parse result shows no message.
								switch (result.getResult()) {
									case 1:
										showToast("订阅器创建成功！");
										startActivity(new Intent(CreateSubscribeActivity.this,MySubscribeListActivity.class));
										finish();
										break;
									case 0:
										showToast("订阅器创建失败！");
										break;
									case -1:
										showToast("您已经创满了订阅器！");
										break;
									default:
										showToast("订阅器创建失败！");
										break;
								}
							}

						}
					}
					
					// 开始执行前
					@Override
					public void onStart() {
						
					}

					// 失败，调用
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("订阅器创建失败！");
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						removeProgressDialog();
					}

				});	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both area requests are read only when ChooseAreaActivity returns result code 8.
		if(resultCode==8){
			if(requestCode==8){//出发地
				String provice = data.getStringExtra("provinceCode");
				String city = data.getStringExtra("cityCode");
				String area = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");
				tv_start.setText(address);
				// Keeps the most specific code, where "0" for city or area means that level was
				// not chosen. For example, province "P", city "C" and area "0" leave startCode as
				// "C".
				startCode = provice;
				if(city.equals("0")==false){
					startCode = city;
				}
				if(area.equals("0")==false){
					startCode = area;
				}
						
			}else if(requestCode==9){//目的地
				String provice = data.getStringExtra("provinceCode");
				String city = data.getStringExtra("cityCode");
				String area = data.getStringExtra("areaCode");
				String address = data.getStringExtra("address");
				tv_destination.setText(address);
				// Applies the same rule as for the origin and stores the code in endCode.
				endCode = provice;
				if(city.equals("0")==false){
					endCode = city;
				}
				if(area.equals("0")==false){
					endCode = area;
				}
			}
		}
	}

}
