/*
 * Shows the about page: a title, the first phone number from string resources, and the installed
 * app's version name. Each of the three phone icons maps in onClick to its own TextView. makeCall
 * reads that view's text at tap time and dials it, so the number dialed is whatever text the view
 * holds at that moment.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.dorvovik.smartlogistics.R;

public class AboutusActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_phone1;
	private TextView tv_phone2;
	private TextView tv_phone3;
	private TextView tv_title;
	private TextView tv_version;
	private Button btn_back;
	private ImageView tel1;
	private ImageView tel2;
	private ImageView iv_phone3;
	
	@Override
	public void setContentview() {
		setContentView(R.layout.activity_aboutus);
	}
	
	@Override
	public void initView() {
		tel1 = (ImageView) findViewById(R.id.iv_phone1);
		tel2 = (ImageView) findViewById(R.id.iv_phone2);
		
		iv_phone3 = (ImageView) findViewById(R.id.iv_phone3);
		tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
		tv_phone2 = (TextView) findViewById(R.id.tv_phone2);
		tv_phone3 = (TextView) findViewById(R.id.tv_phone3);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_version = (TextView) findViewById(R.id.tv_version);
		btn_back = (Button) findViewById(R.id.btn_back);
	}
	
	@Override
	public void setListener() {
		tel1.setOnClickListener(this);
		tel2.setOnClickListener(this);
		iv_phone3.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	public void fillView() {
		// Only the first phone view is filled here; the other two keep whatever text the layout
		// gives them.
		tv_title.setText(R.string.aboutus);
		tv_phone1.setText(R.string.aboutus_mobile1);
		
		PackageManager pm = getPackageManager();
		PackageInfo pi;// 包管理器 获取当前版本号,并显示在页面上
		try {
			// Looks up this app's own package info; if the lookup fails, the exception is only
			// logged and tv_version keeps its layout text.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			String version = pi.versionName;
			// The installed version name is appended after the fixed label and the V.
			tv_version.setText("都到物流百事通  V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_phone1:
			makeCall(tv_phone1);
			break;
		case R.id.iv_phone2:
			makeCall(tv_phone2);
			break;
		case R.id.iv_phone3:
			makeCall(tv_phone3);
			break;
		
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	/**
	 * 点击后拨打电话
	 */
	private void makeCall(TextView tv_view) {
		// An empty number shows a toast instead of starting a call.
		String Telphone = tv_view.getText().toString();
		if (AbStrUtil.isEmpty(Telphone)) {
			showToast("手机号码为空！");
		} else {
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android requires the CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
		}
	}
}
