/*
 * Screen with a location field and a logistics field. Tapping the location field opens
 * ChooseAreaActivity under request code 9. A returned result fills tv_location, and startCode
 * takes the most specific code that is not "0". The search button and the logistics field only
 * show toasts.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.dorvovik.smartlogistics.R;

/**
 * 搜索市场热点
 */
public class SearchMarketActivity extends BaseActivity implements View.OnClickListener{
	@AbIocView(id = R.id.tv_location)
	private TextView tv_location;
	@AbIocView(id = R.id.tv_logistics)
	private TextView tv_logistics;
	@AbIocView(id = R.id.btn_search)
	private Button btn_search;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	
	private String startCode;
	private String endCode;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_searchlogistics);
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.search_line);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		tv_logistics.setOnClickListener(this);
	}

	@Override
	public void fillView() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			showToast("暂无货运信息！");
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_location:
			Intent intent = new Intent(SearchMarketActivity.this, ChooseAreaActivity.class);
			// Request code 9 is the only code that onActivityResult handles here.
			startActivityForResult(intent, 9);
			break;
		case R.id.tv_logistics:
			showToast("to be continue..");
			break;
		default:
			break;
		}
	}

	/**
	 * Sends startCode and endCode to SpecLineListActivity. It then finishes this screen, so going
	 * back skips it.
	 */
	public void searchLine(){
		Intent in = new Intent(this,SpecLineListActivity.class);
		in.putExtra("startCode", startCode);
		in.putExtra("endCode", endCode);
		
		startActivity(in);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 is handled; any other result leaves tv_location and startCode
		// unchanged.
		if (resultCode==8) {
    
            if (requestCode==9) {
            	String provinceCode = data.getStringExtra("provinceCode");
            	String cityCode = data.getStringExtra("cityCode");
            	String areaCode = data.getStringExtra("areaCode");
            	String address = data.getStringExtra("address");	
            	tv_location.setText(address);
            	startCode = provinceCode;
            	// A "0" marks a level that was not chosen, so the area code overrides the city
            	// code, which overrides the province code.
            	if (!cityCode.equals("0")){
            		startCode = cityCode;
            	}
            	if (!areaCode.equals("0")){
            		startCode = areaCode;
            	}
            }	
        }
	}
}
