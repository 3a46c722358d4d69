/*
 * Shows the signed-in account's profile and lets the user go on to edit it or change the password.
 * setContentview loads the layout and starts the profile request for the id stored under
 * "cookieId". On a non-empty reply the JSON becomes the user field: fillView(User) writes the
 * values, then initView(User) picks which rows that user type shows. The fix button reads the same
 * user field and opens the editor matching the type, so it does nothing until the request has
 * succeeded.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.db.AreaDao;
import com.dorvovik.smartlogistics.db.CityDao;
import com.dorvovik.smartlogistics.db.ProvinceDao;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.List;

public class UserInfoActvity extends BaseActivity {
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_fix)
	private Button btn_fix;

	@AbIocView(id = R.id.btn_right)
	private Button btn_right;

	@AbIocView(id = R.id.tv_cpname)
	private TextView tv_cpname;
	@AbIocView(id = R.id.tv_userName)
	private TextView tv_username;

	@AbIocView(id = R.id.tv_telnum)
	private TextView tv_telnum;
	@AbIocView(id = R.id.tv_telnumgu)
	private TextView tv_telnumgu;
	@AbIocView(id = R.id.tv_carno)
	private TextView tv_carno;
	@AbIocView(id = R.id.tv_carspec)
	private TextView tv_carspec;
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;
	@AbIocView(id = R.id.tv_specaddress)
	private TextView tv_specaddress;
	@AbIocView(id = R.id.tv_address)
	private TextView tv_address;
	@AbIocView(id = R.id.tv_carlicence)
	private TextView tv_carlicence;

	@AbIocView(id = R.id.rl_cpname)
	private RelativeLayout rl_cpname;
	@AbIocView(id = R.id.rl_username)
	private RelativeLayout rl_username;
	@AbIocView(id = R.id.rl_telnum)
	private RelativeLayout rl_telnum;
	@AbIocView(id = R.id.rl_telnumgu)
	private RelativeLayout rl_telnumgu;
	@AbIocView(id = R.id.rl_carno)
	private RelativeLayout rl_carno;
	@AbIocView(id = R.id.rl_carspec)
	private RelativeLayout rl_carspec;
	@AbIocView(id = R.id.rl_cartype)
	private RelativeLayout rl_cartype;
	@AbIocView(id = R.id.rl_carnums)
	private RelativeLayout rl_carnums;
	@AbIocView(id = R.id.rl_address)
	private RelativeLayout rl_address;
	@AbIocView(id = R.id.rl_specaddress)
	private RelativeLayout rl_specaddress;
	ProvinceDao pDao = ProvinceDao.getInstance(this);
	CityDao cDao = CityDao.getInstance(this);
	AreaDao aDao = AreaDao.getInstance(this);

	/**
	 * Null until a response parses into a User. It stays null after a failed request or an empty
	 * body, and becomes null if the JSON parse yields null.
	 */
	User user;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_userinfo);
		getUserInfo();
	}

	@Override
	public void initView() {
		btn_right.setVisibility(View.VISIBLE);

		btn_right.setText("修改密码");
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
			public void onClick(View arg0) {
				startActivity(new Intent(UserInfoActvity.this,
						ChangePwActivity.class));
			}
		});
		btn_fix.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// user info not loaded yet
				if (user == null) {
					return;
				}
				int userType = user.getUserType();
				// Each known user type opens its own editor with the loaded user in the extras
				// under "user"; type 1 opens the goods editor. Any other type value does nothing.
				switch (userType) {
				// 司机
				case 0:
					Intent It = new Intent(UserInfoActvity.this,
							PerfectCarActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("user", user);
					It.putExtras(bundle);
					startActivity(It);
					break;
				case 1:
					Intent It1 = new Intent(UserInfoActvity.this,
							PerfectGoodsActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("user", user);
					It1.putExtras(bundle1);
					startActivity(It1);
					break;
				// 物流公司
				case 2:
					Intent It2 = new Intent(UserInfoActvity.this,
							PerfectLogisticsActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("user", user);
					It2.putExtras(bundle2);
					startActivity(It2);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void fillView() {
		tv_title.setText("我的账户信息");
	}

	private void getUserInfo() {
		// The id saved under "cookieId" decides whose profile is requested; it is sent as the
		// "userid" string.
		int userId = AbSharedUtil.getInt(this, "cookieId");
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(userId));
		// The dialog is closed in onFinish, after any answer or failure.
		showProgressDialog("");
		HttpUtil.getUserInfo(getApplicationContext(), params,
				new AbStringHttpResponseListener() {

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
						// An empty body only shows a toast and leaves the layout's default rows.
						// Otherwise the fields are filled first, then the rows for the user type
						// are shown or hidden.
						if (!AbStrUtil.isEmpty(content)) {
							user = (User) AbJsonUtil.fromJson(content, User.class);
							if (user != null) {
								fillView(user);
								initView(user);
							}
						} else {
							showToast("没有查到数据！");
						}
					}

				});
	}

	/**
	 * Type 0 shows name, car number, spec, type, count and address. Type 1 shows company name,
	 * name, mobile and address. Type 2 shows type 1's rows plus company phone and special address.
	 * Any other type leaves every row as the layout set it.
	 */
	private void initView(User user) {
		int userType = user.getUserType();
		switch (userType) {
		case 0:// 司机
			rl_cpname.setVisibility(View.GONE);
			rl_username.setVisibility(View.VISIBLE);
			rl_telnumgu.setVisibility(View.GONE);
			rl_telnum.setVisibility(View.GONE);
			rl_carno.setVisibility(View.VISIBLE);
			rl_carspec.setVisibility(View.VISIBLE);
			rl_cartype.setVisibility(View.VISIBLE);
			rl_carnums.setVisibility(View.VISIBLE);
			rl_address.setVisibility(View.VISIBLE);
			rl_specaddress.setVisibility(View.GONE);
			break;
		case 1:
			rl_cpname.setVisibility(View.VISIBLE);
			rl_username.setVisibility(View.VISIBLE);
			rl_telnumgu.setVisibility(View.GONE);
			rl_telnum.setVisibility(View.VISIBLE);
			rl_carno.setVisibility(View.GONE);
			rl_carspec.setVisibility(View.GONE);
			rl_cartype.setVisibility(View.GONE);
			rl_carnums.setVisibility(View.GONE);
			rl_address.setVisibility(View.VISIBLE);
			rl_specaddress.setVisibility(View.GONE);
			break;
		case 2:// 物流公司
			rl_cpname.setVisibility(View.VISIBLE);
			rl_username.setVisibility(View.VISIBLE);
			rl_telnumgu.setVisibility(View.VISIBLE);
			rl_telnum.setVisibility(View.VISIBLE);
			rl_carno.setVisibility(View.GONE);
			rl_carspec.setVisibility(View.GONE);
			rl_cartype.setVisibility(View.GONE);
			rl_carnums.setVisibility(View.GONE);
			rl_address.setVisibility(View.VISIBLE);
			rl_specaddress.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void fillView(User user) {
		// Spec and type are turned into strings so they can be compared with the code of each
		// entry in the lists stored under "carspec" and "cartype". For example, a car type of 3
		// becomes "3" and shows the text of the entry whose code is "3".
		String car_spec = String.valueOf(user.getCarSpec());

		String car_type = String.valueOf(user.getCarType());

		String cartypeJson = AbSharedUtil.getString(this, "cartype");
		String carspecJson = AbSharedUtil.getString(this, "carspec");
		List<CarType> carType = ObjectParse.getCarType(cartypeJson);
		// The loop does not stop at a match, so with duplicate codes the last matching entry's
		// text is shown. With no match the view keeps its previous text.
		for (CarType c : carType) {
			if (c.getCode().equals(car_type)) {
				tv_cartype.setText(c.getText());
			}
		}
		List<CarType> carSpec = ObjectParse.getCarType(carspecJson);
		for (CarType c : carSpec) {
			if (c.getCode().equals(car_spec)) {
				tv_carspec.setText(c.getText());
			}
		}

		tv_cpname.setText(user.getCompanyName());
		tv_telnumgu.setText(user.getCompanyTel());
		tv_carlicence.setText(user.getDrivingNo());
		tv_carno.setText(user.getCarNo());
		tv_username.setText(user.getTrueName());
		tv_telnum.setText(user.getMobile());
		tv_specaddress.setText(user.getSpecialName());
		// A state of 0 with a real name filled in hides the edit button. INVISIBLE keeps the
		// button's space in the layout.
		if (user.getState() == 0 && !AbStrUtil.isEmpty(user.getTrueName())) {
			btn_fix.setVisibility(View.INVISIBLE);
		}
		// A stored region code is resolved to a display name; a typed address shows as is.
		String cityName = HttpUtil.getCityByCode(this, user.getAddress());
		tv_address.setText(AbStrUtil.isEmpty(cityName) ? user.getAddress() : cityName);

		// The dialog is closed here as well as in onFinish, so it goes away as soon as the fields
		// are filled.
		removeProgressDialog();
	}

}
