/*
 * Dialog showing an animated progress image and a message line. onCreate inflates the layout,
 * looks up both views and starts the frame animation; dismiss stops the animation before closing.
 */
package com.dorvovik.smartlogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvovik.smartlogistics.R;

public class LoadingDialog extends Dialog {

	private ImageView iv_progress;
	private TextView tv_msg;
	private AnimationDrawable animationDrawable;
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		initView();
		fillView();
	}

	private void initView() {
		iv_progress = ((ImageView) findViewById(R.id.iv_progress));
		tv_msg = ((TextView) findViewById(R.id.tv_msg));
	}

	private void fillView() {
		iv_progress.setImageResource(R.drawable.progress2);
		animationDrawable = (AnimationDrawable) iv_progress.getDrawable();
		animationDrawable.start();
	}

	/**
	 * tv_msg exists only after onCreate, so call this once the dialog has been shown.
	 */
	public void setMsg(String msg) {
		tv_msg.setText(msg);
	}
	
	@Override
	public void dismiss() {
		// animationDrawable is set in onCreate, so this override expects the dialog to have been
		// shown first.
		animationDrawable.stop();
		super.dismiss();
	}
	
}
