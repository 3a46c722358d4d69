/*
 * Shows one subscribe record fetched from the server and lets the user open an edit screen for it.
 * initView reads subscribeId from the intent, and fillView requests the record with that id as
 * Scheduleid. A successful response is parsed with Gson into subscribe and written to the text
 * views. The right button passes the current subscribe to ChangeSubscribeActivity; when that
 * screen returns result code 1, the returned record replaces subscribe and refreshes the car and
 * route fields.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Subscribe;
import com.dorvovik.smartlogistics.util.HttpUtil;

public class SubscribeDetailActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	
	@AbIocView(id = R.id.tv_date)
	private TextView tv_date;                 //日期
	@AbIocView(id = R.id.tv_people)
	private TextView tv_people;               //运货人
	@AbIocView(id = R.id.tv_telphone)
	private TextView tv_telphone;			  //电话
	@AbIocView(id = R.id.tv_subscribeno)
	private TextView tv_subscribeno;		  //预约单号
	@AbIocView(id = R.id.tv_carType)
	private TextView tv_cartype;			  //车型
	@AbIocView(id = R.id.tv_carSpec)
	private TextView tv_carspec;  			  //吨位
	@AbIocView(id = R.id.tv_startarea)
	private TextView tv_startarea;			  //启运地区
	@AbIocView(id = R.id.tv_destination)
	private TextView tv_destination;		  //目的地
	
	/**
	 * Starts as an empty object, so the edit button has something to pass before the response
	 * arrives.
	 */
	Subscribe subscribe = new Subscribe();
	long subscribeId = 0;
	
	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_subscribe_details);
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.car_details);
		btn_right.setText("修改");
		btn_right.setVisibility(View.VISIBLE);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getLong gives 0 when the key is missing, and that 0 is then sent as the schedule
		// id.
		subscribeId = bundle.getLong("subscribeId");
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The edit screen opens only when checkState() returns 1.
				if(checkState() == 1){
					changeSubscribe(subscribe);
				}
			}
		});
	}

	protected void changeSubscribe(Subscribe subscribe) {
		Intent intent = new Intent(SubscribeDetailActivity.this, ChangeSubscribeActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("subscribe", subscribe);
		intent.putExtras(b);
		// Request code 0 is the code that onActivityResult checks for.
		startActivityForResult(intent, 0);
	}

	@Override
	public void fillView() {
		getSbuscirbeDetail();
	}

	public void getSbuscirbeDetail(){
		// The dialog is removed in onFinish as well as in onFailure and onSuccess.
		showProgressDialog("");
		AbRequestParams params = new AbRequestParams();
		params.put("Scheduleid", String.valueOf(subscribeId));
		HttpUtil.getSubscribeInfo(this, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				removeProgressDialog();
				Gson gson =  new Gson();
				// A null result skips filling, leaving the default subscribe and the views
				// unchanged.
				Subscribe detail = gson.fromJson(content, Subscribe.class);
				if (detail != null) {
					subscribe = detail;
					fillData(subscribe);
				}
			}
		});
	}

	private void fillData(Subscribe subscribe) {
		// The server time has a T between date and time; replacing it gives the form yyyy-MM-dd
		// HH:mm:ss that the format call expects.
		String strDate = subscribe.getSysTime().replace("T", " ");
		tv_date.setText(AbDateUtil.getStringByFormat(strDate, "yyyy-MM-dd HH:mm:ss"));
		// Appending an empty string turns the id into text, so setText does not treat a number as
		// a resource id.
		tv_subscribeno.setText(subscribe.getScheduleID()+"");
		tv_cartype.setText(subscribe.getCarTypeName());
		tv_carspec.setText(subscribe.getCarSpecName());
		tv_startarea.setText(subscribe.getStartingCityName());
		tv_destination.setText(subscribe.getDestinationCityName());
		tv_telphone.setText(subscribe.getUserName());
		// The carrier name comes from the logged-in user in Constants, not from the record.
		tv_people.setText(Constants.user.getTrueName());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 0 counts as an edited record; the date, number and
		// contact fields stay as they were loaded.
		if(requestCode == 0 && resultCode == 1){
			subscribe = (Subscribe) data.getSerializableExtra("subscribe");
			tv_carspec.setText(subscribe.getCarSpecName());
			tv_cartype.setText(subscribe.getCarTypeName());
			tv_startarea.setText(subscribe.getStartingCityName());
			tv_destination.setText(subscribe.getDestinationCityName());
		}
	}
}
