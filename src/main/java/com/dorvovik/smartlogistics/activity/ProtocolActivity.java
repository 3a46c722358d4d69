/*
 * Shows the user agreement: a back button and one text view filled from the raw protocol resource.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.util.ObjectParse;

/**
 * 用户协议: shows the text of res/raw/protocol.
 */
public class ProtocolActivity extends BaseActivity {
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.tv_content)
	private TextView tv_content;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_protocol);
	}

	@Override
	public void initView() {
		tv_title.setText("用户协议");
	}

	@Override
	public void fillView() {
		// Read from the packaged raw file at each creation, so changing the text needs no code
		// change.
		tv_content.setText(ObjectParse.readFile(this, R.raw.protocol));
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
