/*
 * Drives phone-number sign-up for three user roles. The radio group sets userType, the request
 * button fetches an SMS code, and the register button checks the form before making two chained
 * server calls. Requesting a code first asks the server whether the phone is taken; only if it is
 * not does the activity start a 60-second countdown and ask for a code, whose numeric value from
 * the server is kept in reqCode. Registering compares the typed code with reqCode, checks
 * existence again and then posts the account. A positive user ID ends the activity with result
 * code 1 and the phone as an extra.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;

public class RegisterActivity extends BaseActivity  implements View.OnClickListener {

	private int userType = 0; // 0:表示车主,1表示货主,2表示物流公司

	/**
	 * Holds the numeric code returned by a successful code request; it stays 0 until then, so 0
	 * stands for no code obtained yet.
	 */
	private int reqCode = 0;

	/**
	 * Filled from the inputs in onClick and read later by the asynchronous callbacks in
	 * isUserExsit, so the request sends the values captured when register was pressed.
	 */
	private String phone, passwd;

	private EditText userName = null;

	private EditText userPwd = null;

	private EditText code = null;

	private CheckBox checkBox = null;

	private Button register = null;

	private Button requestCode = null;

	private Button bt_back = null;
	
	private TextView protocol=null;

	private RadioGroup rg_role;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_register);
	}

	@Override
	public void initView() {

		rg_role = (RadioGroup) findViewById(R.id.rg_role);
		userName = (EditText) findViewById(R.id.et_username);
		userPwd = (EditText) findViewById(R.id.et_passwd);
		code = (EditText) findViewById(R.id.et_code);
		checkBox = (CheckBox) findViewById(R.id.cb_agree);
		requestCode = (Button) findViewById(R.id.btn_request);
		register = (Button) findViewById(R.id.btn_registe);
		bt_back = (Button) findViewById(R.id.btn_back);
		protocol=(TextView) findViewById(R.id.protocol);
		
		setProtocol(protocol);
		
		checkEditView();
	}
	
	@Override
	public void fillView() {

	}

	@Override
	public void setListener() {
		requestCode.setOnClickListener(this);
		register.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		
		// Until the user changes the selection, userType keeps its initial 0; ids other than the
		// three listed leave it unchanged.
		rg_role.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_carMaster:
					userType = 0;
					break;
				case R.id.rb_goodsMaster:
					userType = 1;
					break;
				case R.id.rb_logistics:
					userType = 2;
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Replaces the text of tv with a red, tappable agreement label that opens ProtocolActivity;
	 * without the LinkMovementMethod set below, the ClickableSpan would not receive taps.
	 */
	public void setProtocol(TextView tv) {
		
		String str = "《用户协议》";
		SpannableString sp = new SpannableString(str);

		ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				startActivity(new Intent(RegisterActivity.this, ProtocolActivity.class));
			}
		};

		// Both spans cover the whole string, from 0 to its length, so any tap on the label opens
		// the agreement.
		sp.setSpan(clickSpan, 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sp);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void checkEditView() {

		userPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Filters the password as it is typed: when the trimmed text fails
				// AbStrUtil.isNumberLetter, its last character is dropped and a toast is shown.
				// Because setText fires this watcher again, the check repeats on the shorter text,
				// so pasting "a#b" leaves "a" after two passes.
				String str = userPwd.getText().toString().trim();
				int len = str.length();
				if (len > 0)
					if (!AbStrUtil.isNumberLetter(str)) {
						str = str.substring(0, len - 1);
						userPwd.setText(str);
						// Re-read after setText so the cursor is placed at the end of the text
						// actually shown.
						str = userPwd.getText().toString().trim();
						userPwd.setSelection(str.length());
						AbToastUtil.showToast(RegisterActivity.this, R.string.error_pwd_expr);
					}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The register branch checks in order: the agreement box, the phone format, the password
		// characters, a numeric code, then a match with reqCode; the first failure shows a toast
		// and leaves the switch.
		switch (v.getId()) {
		case R.id.btn_request:

			phone = userName.getText().toString().trim();
			if (!AbStrUtil.isMobileNo(phone)) {
				this.showToast(R.string.register_phone);
				break;
			}

			requestSmsCode(phone);
			break;
		case R.id.btn_registe:
			
			if (!checkBox.isChecked()) {
				showToast("请同意用户协议！");
				break;
			}
			
			phone = userName.getText().toString().trim();
			if (!AbStrUtil.isMobileNo(phone)) {
				this.showToast(R.string.register_phone);
				break;
			}

			passwd = userPwd.getText().toString().trim();
			if (!AbStrUtil.isNumberLetter(passwd)) {
				this.showToast(R.string.register_error_pw);
				break;
			}

			String strCode = code.getText().toString().trim();
			if (!AbStrUtil.isNumber(strCode)) {
				this.showToast("请输入验证码！");
				break;
			}
			// 未成功获取验证码时 reqCode 为 0，不可通过
			if (reqCode != 0 && reqCode == Integer.parseInt(strCode)) {

				userRegister();
			} else {
				this.showToast(R.string.register_error_code);
			}

			break;
			
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The progress dialog shown here stays up across both server calls and is removed only by one
	 * of their callbacks.
	 */
	private void userRegister() {
		showProgressDialog(getResources().getString(R.string.registering));
		isUserExsit(phone);

	}

	// 注册第一步，判断用户是否存在
	private void isUserExsit(final String phone) {
		// Asks the server whether the phone exists; a result of 1 ends the flow with a message,
		// and any other value goes on to the registration request with phone, passwd and userType.
		AbRequestParams params = new AbRequestParams();
		params.put("user_name", phone);
		HttpUtil.isUserExsit(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				removeProgressDialog();
				showToast(R.string.register_fail);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson = new Gson();
				Result result = gson.fromJson(content, Result.class);
				//如果用户存在就提醒
				if (result.getResult() == 1) {
					showToast(R.string.register_user_exist);
					removeProgressDialog();
				} else {
					//用户不存在就注册
					AbRequestParams params = new AbRequestParams();
					params.put("user_name", phone);
					params.put("password", passwd);
					params.put("user_type", String.valueOf(userType));
					HttpUtil.userRegister(RegisterActivity.this, params,
							new AbStringHttpResponseListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
									// onFinish removes the dialog as well, so it is cleared
									// whichever of onSuccess or onFailure runs.
									removeProgressDialog();
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									removeProgressDialog();
									showToast(R.string.register_fail);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									removeProgressDialog();
									Gson gson = new Gson();
									Result result = gson.fromJson(content,
											Result.class);

									// Only a positive user ID finishes the activity, handing the
									// phone back to the caller with result code 1; an ID of 0
									// shows the failure message and keeps the form open.
									if (result.getUserID() > 0) {
										showToast(R.string.register_success);
										Intent i = new Intent();
										i.putExtra("phone", phone);
										setResult(1, i);
										RegisterActivity.this.finish();
									} else if (result.getUserID() == 0) {
										showToast(R.string.register_fail);
									}
								}
							});
				}
			}
		});
	}
	
	// 请求验证码之前，判断用户是否存在
	private void requestSmsCode(final String phone) {
		// Runs the same existence check before any code is sent, so an already registered phone
		// never gets a code or starts the countdown.
		AbRequestParams params = new AbRequestParams();
		params.put("user_name", phone);
		HttpUtil.isUserExsit(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast(R.string.register_fail_code);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson = new Gson();
				Result result = gson.fromJson(content, Result.class);
				//如果用户存在就提醒
				if (result.getResult() == 1) {
					showToast(R.string.register_user_exist);
				} else {
					
					//用户不存在就获取验证码
					MyCountDown mc = new MyCountDown(60000, 1000);
					// Started as soon as the phone is confirmed new and before the code request
					// returns, so the button stays locked for 60 s, ticking each second, whatever
					// that request yields.
					mc.start();
					
					AbRequestParams params = new AbRequestParams();
					params.put("user_name", phone);
					HttpUtil.requestCode(RegisterActivity.this, params,
							new AbStringHttpResponseListener() {

								@Override
								public void onStart() {

								}

								@Override
								public void onFinish() {

								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									showToast(R.string.register_fail_code);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									Gson gson = new Gson();
									Result result = gson.fromJson(content,
											Result.class);

									// A result of 0 means no code was issued; any other value is
									// taken as the code itself and kept in reqCode for the
									// comparison in onClick.
									if (result.getResult() == 0) {
										showToast(R.string.register_fail_code);
									} else {
										reqCode = result.getResult();
										showToast(R.string.register_success_code);
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Locks the request button for the countdown. The constructor makes it unclickable, onTick
	 * shows whole seconds left (59500 ms shows as "59秒"), and onFinish restores the label and
	 * clickability.
	 */
	class MyCountDown extends CountDownTimer {
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			requestCode.setClickable(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			requestCode.setText(millisUntilFinished / 1000 + "秒");
		}

		@Override
		public void onFinish() {
			requestCode.setText(R.string.register_request);
			requestCode.setClickable(true);
		}
	}
	
	/**
	 * A touch not consumed by a child view hides the soft keyboard when a focused view has a
	 * window token, returning the hide result instead of passing the event on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
		}
		return super.onTouchEvent(event);
	}
}
