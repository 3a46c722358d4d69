/*
 * Sends the user's feedback text to the server. The OK button rejects empty text with a toast;
 * otherwise feedBack posts the user id and the text under "bug" and reports success or failure by
 * toast. The screen stays open either way. Touches that reach the activity hide the soft keyboard.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;

public class FeedBackActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_ok)
	private Button btn_ok;
	@AbIocView(id = R.id.et_feedback)
	private EditText et_feedback;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_feedbak);
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.feedback);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AbStrUtil.isEmpty(et_feedback.getText().toString())) {
					showToast(R.string.pls_input_advice);
				}else{
					feedBack();
				}

			}
		});

	}

	@Override
	public void fillView() {

	}

	/**
	 * Sends only when checkState() returns 1; otherwise nothing happens here. A result of 1 or
	 * more counts as success, while an empty body, a null parse or a value below 1 counts as
	 * failure.
	 */
	private void feedBack() {
		if (checkState() == 1) {
			showProgressDialog("正在反馈意见..");
			AbRequestParams params = new AbRequestParams();
			params.put("userid", String.valueOf(Constants.user.getUserID()));
			params.put("bug", et_feedback.getText().toString());
			HttpUtil.feedBackBug(FeedBackActivity.this, params,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {
							removeProgressDialog();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							if (AbStrUtil.isEmpty(content)) {
								showToast("反馈失败！再试一次吧！");
							} else {
								Gson gson = new Gson();
								Result result = gson.fromJson(content, Result.class);
								if (result != null && result.getResult() >= 1) {
									showToast("反馈成功！");
								} else {
									showToast("反馈失败！再试一次吧！");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							showToast("反馈失败！再试一次吧！");
						}

					});
		}
	}

	/**
	 * Runs for touches that no view consumed. If the keyboard is up for a focused view, it is
	 * hidden and the result of that call is returned instead of passing the event on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取InputMethodManager，隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
		}
		return super.onTouchEvent(event);
	}
}
