/*
 * Base for the app's screens. onCreate registers the activity with MyApplication and then calls
 * setContentview, location, initView, fillView and setListener in that order, so the layout exists
 * before views are bound, filled and given listeners. When isLocation is true, a location client
 * is created here, started with a fresh request on each resume, stopped on pause and unregistered
 * on destroy, and each fix is passed to the overridable updata hooks. It also keeps one loading
 * dialog and one toast per activity, and reads or clears the login values saved in shared
 * preferences.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.dialog.LoadingDialog;
import com.dorvovik.smartlogistics.global.MyApplication;

/**
 * activity基类
 * 
 */
public abstract class BaseActivity extends AbActivity {

	// 加载数据时的进度条
	protected LoadingDialog mProgressDialog;
	private String mProgressMessage;
	private BDLocationListener myListener;
	/**
	 * Read in location(), onResume, onPause and onDestroy. It must already be true when onCreate
	 * reaches location(), and stay the same afterwards, because the other three use
	 * mLocationClient whenever it is true.
	 */
	public boolean isLocation = false;

	private LocationClient mLocationClient = null;
	// 吐司
	private Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Runs before initView, because initView reads views from the layout this call sets.
		setContentview();
		location();
		initView();
		fillView();
		setListener();
	}

	/**
	 * 获取当前位置
	 */
	public void location() {
		if (isLocation) {
			myListener = new MyLocationListener();
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
		}
	}

	/**
	 * 更新位置信息
	 * 
	 */
	public void updataPlace(String place) {

	}

	/**
	 * 更新定位城市
	 * 
	 */
	public void updataCity(String city, String cityCode) {

	}

	public void updataLocation(String latitude, String longitude) {

	}

	/**
	 * 设置界面布局对象
	 */
	public abstract void setContentview();

	/**
	 * 获取布局组件控件对象
	 */
	public abstract void initView();

	/**
	 * 填充界面数据
	 */
	public abstract void fillView();

	/**
	 * 设置监听事件
	 */
	public abstract void setListener();

	/**
	 * Passes each non-null fix to the three updata hooks in turn: first the address text, then the
	 * city name and code, then latitude and longitude as strings. A null fix is dropped.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 定位成功时
				Double latitude = location.getLatitude();
				Double longitude = location.getLongitude();
				updataPlace(location.getAddrStr());
				updataCity(location.getCity(), location.getCityCode());
				updataLocation(String.valueOf(latitude),
						String.valueOf(longitude));
			}
		}

	}

	protected void onDestroy() {
		// 清理Activity
		MyApplication.getInstance().removeActivity(this);
		if (isLocation) {
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	};

	/**
	 * 显示加载的进度条
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		if (AbStrUtil.isEmpty(msg)) {
			mProgressMessage = "正在加载..";
		} else {
			mProgressMessage = msg;
		}
		// The dialog is created once and reused, so later calls only change its message. The back
		// key dismisses it and is consumed, while touching outside does not cancel it.
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(this, R.style.FullHeightDialog);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mProgressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		mProgressDialog.show();
		// An empty or null msg was replaced above by the default loading text.
		mProgressDialog.setMsg(mProgressMessage);
	}

	public void showToast(int mes) {
		// One Toast is kept per activity and its text is replaced, so quick repeated calls update
		// the visible toast instead of queuing new ones.
		if (toast != null) {
			toast.setText(mes);
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(this, mes, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 显示吐司
	 * 
	 * @param text
	 *            要显示的文字
	 */
	public void showToast(String text) {
		if (toast != null) {
			toast.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * 取消进度条显示
	 */
	public void removeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	protected void onResume() {
		JPushInterface.onResume(this);
		if (isLocation) {
			mLocationClient.start();
			requestLocation();
		}
		super.onResume();
	};

	protected void onPause() {
		JPushInterface.onPause(this);
		if (isLocation) {
			mLocationClient.stop();
		}
		super.onPause();
	};

	private void requestLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// These options are set on every resume, just before the request: high-accuracy mode,
		// address lookup on, which feeds the address and city hooks, and device direction.
		option.setScanSpan(500);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.requestLocation();
	}

	/**
	 * 判断是否登录
	 * 
	 * @return 是否已登录
	 */
	public boolean isLogin() {
		return AbSharedUtil.getBoolean(this, "islogin", false);
	}

	/**
	 * 清除登录相关信息
	 */
	public void clearLoginParams() {
		// Clears the in-memory user and removes the saved login keys, islogin among them, so
		// isLogin() returns false afterwards; commit() writes the change synchronously.
		Constants.user = null;
		SharedPreferences mSharedPreferences = AbSharedUtil
				.getDefaultSharedPreferences(this);
		// 移除保存的登录信息
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove("cookieId");
		editor.remove("cookieuserstate");
		editor.remove("cookiePassword");
		editor.remove("cookierole");
		editor.remove("cookieRemember");
		editor.remove("autologin");
		editor.remove("islogin");
		editor.commit();
	}

	/**
	 * 检测状态
	 * 
	 * @return 状态正常时为1，否则为0
	 */
	public int checkState() {
		// Returns 1 only for a logged-in user held in memory whose true name is not empty and
		// whose state is 1. Every other path either opens a screen or shows a toast, then returns
		// 0.
		if (isLogin()) {
			if (Constants.user == null) {
				// 进行登录
				startActivity(new Intent(this, LoginActivity.class));
			} else if (AbStrUtil.isEmpty(Constants.user.getTrueName())) {
				// 获取保存的身份信息并识别
				int roleId = AbSharedUtil.getInt(this, "cookierole");
				switch (roleId) {
				case 0:
					startActivity(new Intent(this, PerfectCarActivity.class));
					break;
				case 1:
					startActivity(new Intent(this, PerfectGoodsActivity.class));
					break;
				case 2:
					startActivity(new Intent(this,
							PerfectLogisticsActivity.class));
					break;
				default:
					startActivity(new Intent(this, LoginActivity.class));
					break;
				}
			} else {
				int state = Constants.user.getState();
				if (state == 1) {
					return 1;
				} else {
					showToast(R.string.user_in_checking);
				}
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		return 0;
	}

	@Override
	public void finish() {
		// Removes the activity from the application registry here as well as in onDestroy, so an
		// activity closed with finish() leaves the registry before it is destroyed.
		MyApplication.getInstance().removeActivity(this);
		super.finish();
	}

}
