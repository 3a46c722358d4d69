/*
 * Form for changing the logged-in user's password with old, new and repeated fields. Focus-loss
 * checks only warn about length and mismatch; changePw() blocks submission when the old password
 * is empty or the two new entries are empty or differ. It then sends userid, old_pwd and new_pwd
 * through HttpUtil.modifyPW. The JSON reply is parsed into Result, and code 1 sends the user to
 * LoginActivity and clears the login params.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;

public class ChangePwActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.et_oldpw)
	private EditText et_oldpw;
	@AbIocView(id = R.id.et_newpw)
	private EditText et_newpw;
	@AbIocView(id = R.id.et_newpw2)
	private EditText et_newpw2;
	@AbIocView(id = R.id.btn_reset)
	private Button btn_reset;
	@AbIocView(id = R.id.btn_ok)
	private Button btn_ok;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_changepw);
	}

	@Override
	public void initView() {
		tv_title.setText("修改密码");
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		// When the new-password field loses focus, a length outside 6 to 20 gives a toast;
		// submission does not check length again.
		et_newpw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean arg1) {
				if (!arg1) {
					String newpw = et_newpw.getText().toString();
					if (AbStrUtil.strLength(newpw) < 6) {
						AbToastUtil.showToast(ChangePwActivity.this,
								R.string.error_pwd_length1);
					}
					if (AbStrUtil.strLength(newpw) > 20) {
						AbToastUtil.showToast(ChangePwActivity.this,
								R.string.error_pwd_length2);
					}
				}
			}
		});

		// Checked on leaving the repeat field; a mismatch only gives a toast here.
		et_newpw2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View arg0, boolean arg1) {
				if (!arg1) {
					String newpw = et_newpw.getText().toString();
					String newpw2 = et_newpw2.getText().toString();
					if (!newpw.equals(newpw2)) {
						showToast("两次密码不一致！");
					}
				}
			}
		});
	}

	@Override
	public void fillView() {
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three buttons, dispatched by view id.
		switch (v.getId()) {
		case R.id.btn_ok:
			changePw();
			break;
		case R.id.btn_reset:
			et_oldpw.setText("");
			et_newpw.setText("");
			et_newpw2.setText("");
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	public void changePw() {
		String oldpw = et_oldpw.getText().toString();
		String newpw = et_newpw.getText().toString();
		String newpw2 = et_newpw2.getText().toString();

		// An empty old password puts focus back on its field and sends nothing.
		if (AbStrUtil.isEmpty(oldpw)) {
			et_oldpw.setFocusable(true);
			et_oldpw.requestFocus();
			showToast("请输入原始密码");
			return;
		}
		// Empty and mismatched new passwords get the same message and focus the repeat field.
		if (AbStrUtil.isEmpty(newpw) || AbStrUtil.isEmpty(newpw2)
				|| !newpw.equals(newpw2)) {
			showToast("两次密码不一致！");
			et_newpw2.setFocusable(true);
			et_newpw2.requestFocus();
			return;
		}
		int userid = AbSharedUtil.getInt(ChangePwActivity.this, "cookieId");
		// newpw2 equals newpw at this point, so either could be sent.
		changePw(String.valueOf(userid), oldpw, newpw2);
	}

	private void changePw(String userid, String oldpw, String newpw) {
		// Removed only in onFinish, not in onSuccess or onFailure.
		showProgressDialog("正在修改，请稍后...");
		AbRequestParams params = new AbRequestParams();
		params.put("userid", userid);
		params.put("new_pwd", newpw);
		params.put("old_pwd", oldpw);
		HttpUtil.modifyPW(ChangePwActivity.this, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int arg0, String arg1) {
						Gson gson = new Gson();

						// A null body counts as failure.
						if (arg1 != null) {
							Result result = gson.fromJson(arg1, Result.class);
							if (result != null) {
								// Only 1 and -1 get their own handling; 10 and any other code show
								// the same failure toast.
								switch (result.getResult()) {
								case 10:
									showToast("修改密码失败！");
									break;
								case 1:
									showToast("修改密码成功！");
									// Opens login before clearing the stored login params and
									// closing this screen.
									Intent intent = new Intent(
											ChangePwActivity.this,
											LoginActivity.class);
									startActivity(intent);
									clearLoginParams();
									finish();
									break;
								case -1:
									// A wrong old password moves focus back to that field.
									et_oldpw.setFocusable(true);
									et_oldpw.requestFocus();
									showToast("原始密码错误！");
									break;
								default:
									showToast("修改密码失败！");
									break;
								}
							} else {
								showToast("修改密码失败！");
							}
						} else {
							showToast("修改密码失败！");
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("修改密码失败！");
					}
				});
	}
}
