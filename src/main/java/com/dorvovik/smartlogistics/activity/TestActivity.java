package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.view.ioc.AbIocView;
import com.dorvovik.smartlogistics.R;

public class TestActivity extends BaseActivity {
	
	@AbIocView(id=R.id.btn_back)
	private Button btn_back;
	
	@AbIocView(id=R.id.tv_title)
	private TextView tv_title;
	
	@AbIocView(id=R.id.tv_tuisong)
	private TextView tv_tuisong;
	
	@AbIocView(id=R.id.webView)
	private WebView webView;
	
	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_tuisong);
	}

	@Override
	public void initView() {
		tv_title.setText("接收推送");
		// The notice stays hidden unless fillView finds no extras.
		tv_tuisong.setVisibility(View.GONE);
		
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
             @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	 // Loading the link here and returning true keeps navigation inside this WebView
            	 // rather than handing it to a browser.
            	 view.loadUrl(url);
				 return true;
			}
		});
	}


	@Override
	public void fillView() {
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			Bundle bundle = getIntent().getExtras();
			bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			// The alert text is expected to be a host and path without a scheme.
			String url = "http://"+bundle.getString(JPushInterface.EXTRA_ALERT);
			webView.loadUrl(url);	
		}else{
			webView.setVisibility(View.INVISIBLE);
			tv_tuisong.setVisibility(View.VISIBLE);
			tv_tuisong.setText("暂无推送消息");
		}
	}
}
