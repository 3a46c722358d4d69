/*
 * Resets a forgotten password by phone number. The request button checks the phone, starts a
 * 60-second countdown that locks the button, and asks the server for an SMS code, keeping the
 * returned value in reqCode. The done button checks the phone, the password and the typed code
 * against reqCode. It then calls resetPwd, which asks whether the user exists and, only if so,
 * sends the new password together with the code. On success the activity returns result 1 with the
 * phone number and finishes.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;

public class GetBackPwdActivity extends BaseActivity implements View.OnClickListener{

	private TextView title;// 页面标题
	private EditText userName = null;// 用户名
	private EditText userPwd = null; // 密码
	private EditText code = null;// 验证码
	private Button register = null;// 注册
	private Button requestCode = null;// 获取验证码
	private Button bt_back = null;// 返回
	/**
	 * Holds the server's code-request result; 0 means no code has been obtained, which the done
	 * button treats as a mismatch.
	 */
	private int reqCode = 0;//请求的验证码
	/**
	 * Read from the fields on each click and reused by the network callbacks, so the requests use
	 * the values from the latest click.
	 */
	private String phone;
	private String passwd;

	@Override
	public void setListener() {
		requestCode.setOnClickListener(this);
		register.setOnClickListener(this);
		bt_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_request: // 请求验证码
				// The phone must pass AbStrUtil.isMobileNo before any code is requested.
				phone = userName.getText().toString().trim();
				if (!AbStrUtil.isMobileNo(phone)) {
					showToast(R.string.register_phone);
				} else {
					requestSmsCode(phone);
				}
				break;
	
			case R.id.btn_registe: // 完成

				// 判断手机号是否合法
				phone = userName.getText().toString().trim();
				if (!AbStrUtil.isMobileNo(phone)) {
					showToast(R.string.register_phone);
				} else {
					passwd = userPwd.getText().toString().trim();
					if (AbStrUtil.isEmpty(passwd)) {
						showToast("密码不能为空！");
					} else {
						// 判断验证码是否合法
						String strCode = code.getText().toString().trim();
						// The code must be numeric so that Integer.parseInt below receives digits.
						if (!AbStrUtil.isNumber(strCode)) {
							showToast("请输入验证码！");
						} else {
							// 未成功获取验证码时 reqCode 为 0，不可通过
							if (reqCode != 0 && reqCode == Integer.parseInt(strCode)) {
								resetPwd();
							} else {
								showToast(R.string.register_error_code);
							}
						}
					}

				}
				break;
	
			case R.id.btn_back: // 返回

				finish();
				break;
		}
	}
	
	/**
	 * The progress dialog shown here stays up across both requests. isUserExsit removes it on each
	 * failure path, and the password request removes it when it finishes.
	 */
	private void resetPwd() {
		showProgressDialog("");

		isUserExsit(phone);
	}
	
	private void isUserExsit(String phone) {
		AbRequestParams params = new AbRequestParams();
		params.put("user_name", phone);
		HttpUtil.isUserExsit(GetBackPwdActivity.this, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					// Left empty so the dialog is not dropped between the existence check and the
					// password request.
					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson = new Gson();
						Result result = gson.fromJson(content, Result.class);
						// Result 1 means the user name exists; any other value stops with a
						// user-does-not-exist toast.
						if (result.getResult() == 1) {

							AbRequestParams params = new AbRequestParams();
							params.put("user_name", phone);
							params.put("new_pwd", passwd);
							params.put("code", code.getText().toString().trim());// 服务端核对发给该手机号的验证码

							HttpUtil.getBackPwd(GetBackPwdActivity.this, params,
									new AbStringHttpResponseListener() {

										@Override
										public void onStart() {
										}

										@Override
										public void onFinish() {
											removeProgressDialog();
										}

										@Override
										public void onSuccess(int statusCode,
												String content) {
											removeProgressDialog();
											Gson gson = new Gson();
											Result result = gson.fromJson(content, Result.class);
											if (result.getResult() == 1) {
												showToast("修改密码成功！");
												Intent i = new Intent();
												i.putExtra("phone", phone);
												// Result code 1 plus the phone extra tell the caller
												// that the reset worked.
												setResult(1, i);
												finish();

											} else {
												showToast("修改密码失败！");
											}
										}

										@Override
										public void onFailure(int statusCode,
												String content, Throwable error) {
											removeProgressDialog();
											showToast("修改密码失败！");
										}
									});
						} else {
							showToast("该用户不存在！");
							removeProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						removeProgressDialog();
						showToast("修改密码失败！");
					}
				});
	}
	
	/**
	 * The countdown starts before the request and runs its full 60 seconds even if the request
	 * fails. A result of 0 means the code was not sent; any other value is kept as the expected
	 * code.
	 */
	private void requestSmsCode(String phone) {
		new MyCountDown(60 * 1000, 1000).start();
		AbRequestParams params = new AbRequestParams();
		params.put("user_name", phone);
		HttpUtil.requestCode(GetBackPwdActivity.this, params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						Gson gson = new Gson();
						Result result = gson.fromJson(content, Result.class);
						if (result.getResult() == 0) {
							showToast(R.string.register_fail_code);
						} else {
							reqCode = result.getResult();
							showToast(R.string.register_success_code);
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
						showToast(R.string.register_fail_code);
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {

					}

				});
	}

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_getbackpwd);	
	}

	@Override
	public void initView() {
		userName = (EditText) findViewById(R.id.et_username);
		title = (TextView) findViewById(R.id.tv_title);
		userPwd = (EditText) findViewById(R.id.et_passwd);
		code = (EditText) findViewById(R.id.et_code);
		requestCode = (Button) findViewById(R.id.btn_request);
		register = (Button) findViewById(R.id.btn_registe);
		bt_back = (Button) findViewById(R.id.btn_back);
		
	}

	@Override
	public void fillView() {
		title.setText("找回密码");	
	}

	
	/**
	 * Disables the request button when constructed. Each tick shows whole seconds left, so 42500
	 * ms remaining shows "42秒", and finishing restores the label and makes the button clickable
	 * again.
	 */
	class MyCountDown extends CountDownTimer {
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			requestCode.setClickable(false);
		}

		@Override
		public void onFinish() {
			requestCode.setText(R.string.register_request);
			requestCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			requestCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	/**
	 * Touches that no view consumed close the soft keyboard when a focused view has a window
	 * token, returning the hide result instead of passing the event on.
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
