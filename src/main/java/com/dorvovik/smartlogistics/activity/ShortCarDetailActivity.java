/*
 * Shows the details of one short-haul vehicle and lets the current user reserve it. initView reads
 * carId from the launching intent. fillView calls getCarDetail, whose successful, parsable
 * response goes to fillData, which fills the text fields and the image slider. The right-hand
 * reserve button is shown only when a user is set, the "my" extra is false and the vehicle's user
 * name differs from the current user's. Tapping it calls reserveCar when checkState() returns 1.
 * The phone icon dials whatever tv_telphone shows.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbJsonUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Affix;
import com.dorvovik.smartlogistics.entity.CarDetail;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

public class ShortCarDetailActivity extends BaseActivity {
	@AbIocView(id = R.id.mAbSlidingPlayView)
	private AbSlidingPlayView mSlidingPlayView;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.iv_tel1)
	private ImageView iv_tel1;
	@AbIocView(id = R.id.tv_carNum)
	private TextView tv_carNum;
	@AbIocView(id = R.id.tv_weight)
	private TextView tv_weight;
	@AbIocView(id = R.id.tv_carType)
	private TextView tv_carType;
	@AbIocView(id = R.id.tv_carSpec)
	private TextView tv_carSpec;
	@AbIocView(id = R.id.tv_liveddress)
	private TextView tv_liveddress;
	@AbIocView(id = R.id.tv_aging)
	private TextView tv_aging;
	@AbIocView(id = R.id.tv_telphone)
	private TextView tv_telphone;
	@AbIocView(id = R.id.tv_people)
	private TextView tv_people;
	@AbIocView(id = R.id.tv_content)
	private TextView tv_content;
	@AbIocView(id = R.id.tv_scantimes)
	private TextView tv_scantimes;
	@AbIocView(id = R.id.tv_date)
	private TextView tv_date;
	//车源对象id
	long carId = 0;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_short_details);
	}

	@Override
	public void initView() {
		tv_title.setText("短驳详情");
		btn_right.setText("预定");
		// The launching intent must carry extras; a missing "carId" key gives 0.
		carId = this.getIntent().getExtras().getLong("carId");

		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_tel1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeCall(tv_telphone);
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reservation request is sent only when the inherited checkState() returns 1;
				// any other value does nothing here.
				if (checkState() == 1){
					reserveCar();
				}
			}
		});
	}
	
	/**
	 * 预定车源
	 */
	protected void reserveCar() {
		AbRequestParams params = new AbRequestParams();
		// Reads the id from Constants.user, so a user must be set when this runs.
		params.put("userid", String.valueOf(Constants.user.getUserID()));
		params.put("car_id",String.valueOf(carId));
		HttpUtil.getNewCar(this,params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				// 获取数据开始事件
			}

			@Override
			public void onFinish() {
				// 获取数据完成事件
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// 获取数据失败事件
				showToast("车源预定失败！");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Maps the server's result code: 1 is success, -1 means this user already reserved
				// the vehicle, and 0 or any other value is a failure. A body that parses to null
				// shows no toast.
				if (!AbStrUtil.isEmpty(content)) {
					Result result = (Result) AbJsonUtil.fromJson(content, Result.class);
					if (result != null) {
						int res = result.getResult();
						switch (res) {
						case 0:
							//预定失败
							showToast("车源预定失败！");
							break;
						case 1:
							//预定成功
							showToast("车源预定成功！");
							break;
						case -1:
							//已经预定
							showToast("您已经预定过该车源了！");
							break;
						default:
							showToast("车源预定失败！");
							break;
						}
					}		
				} else {
					showToast("预定失败！");
				}
			}
		});
	}

	private void makeCall(TextView tv_view){
		String Telphone = tv_view.getText().toString();
		// Text that fails the mobile-number check, an empty field included, gives a toast instead
		// of a call.
		if (!AbStrUtil.isMobileNo(Telphone)) {
			showToast("手机号码为空！");
		} else {
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			// ACTION_CALL dials at once without a dialer screen, and Android requires the
			// CALL_PHONE permission for it.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	@Override
	public void fillView() {
		getCarDetail();
	}

	/**
	 * 获取车源详细信息
	 */
	public void getCarDetail() {
		// The dialog is dismissed in onFinish, onFailure and onSuccess, so every outcome removes
		// it.
		showProgressDialog("");
		AbRequestParams params = new AbRequestParams();
		params.put("car_id", String.valueOf(carId));
		HttpUtil.getCarDetail(this, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
						// 获取数据开始事件
					}

					@Override
					public void onFinish() {
						// 获取数据完成事件
						removeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						removeProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {	
						// This is also dismissed in onFinish. An empty or malformed body leaves
						// the screen as a failed request does.
						removeProgressDialog();
						Gson gson = new Gson();
						CarDetail carDetail;
						try {
							carDetail = gson.fromJson(content,
									CarDetail.class);
						} catch (JsonSyntaxException e) {
							return;
						}
						// Gson returns null for an empty body, and that case leaves the fields as
						// they are.
						if (carDetail != null) fillData(carDetail);
					}
				});
	}
	
	private void fillData(CarDetail car){
		setImgage(car);
		// The "T" between date and time becomes a space so the value fits the "yyyy-MM-dd
		// HH:mm:ss" pattern.
		String strDate = car.getUpdateTime().replace("T", " ");
		tv_date.setText(AbDateUtil.getStringByFormat(strDate,"yyyy-MM-dd HH:mm:ss"));
		tv_scantimes.setText("浏览:"+ String.valueOf(car.getViewNum())+"次");
		tv_carNum.setText(car.getCarNo());
		tv_weight.setText(car.getCarWeight()+"吨");
		tv_carType.setText(car.getCarTypeName());
		tv_carSpec.setText(car.getCarSpecName());
		tv_liveddress.setText(car.getCommAddress());
		// The vehicle's user name fills the phone field, and makeCall dials this text.
		tv_telphone.setText(car.getUserName());
		tv_people.setText(car.getTrueName());
		tv_aging.setText(car.getEndNum()+"分钟");
		tv_content.setText(car.getRemark());
		//我的车源不显示预定按钮，车主不显示预定按钮
		if (Constants.user!=null){
			// getExtras() must be non-null here as in initView; a missing "my" key counts as
			// false.
			boolean my = this.getIntent().getExtras().getBoolean("my",false);
			// The button is only ever made visible here; nothing in this class hides it again.
			if (!my && !Constants.user.getUserName().equals(car.getUserName())){
				btn_right.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setImgage(CarDetail car){
		List<Affix> affixs = car.getAffix();
		// A null or empty attachment list leaves the slider as it is.
		if (affixs!=null && affixs.size()>0) {
			mSlidingPlayView.setVisibility(View.VISIBLE);
			for (int i = 0, a = affixs.size(); i < a; i++) {
				Affix affix = affixs.get(i);
				// Every "~" in the stored file name is removed before it is appended to the host
				// prefix. For example, "~/upload/a.jpg" becomes "/upload/a.jpg".
				String fileName = "http://www.image-server.example"
						+ affix.getFileName().replace("~", "");
				addImageView(fileName);
			}
		}
	}
	
	/** 
     * 动态添加视图 
     */  
     private void addImageView(String fileName) {
		// Each call inflates a new slider page, so one page is added per attachment.
		View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage = (ImageView) mPlayView
				.findViewById(R.id.mPlayImage);
		// 加载图片
		ImageUtil imageUtil = ImageUtil.getInstance(this);
		// Size and placeholder are set on the ImageUtil before displayImage, which loads the image
		// into this page's view.
		imageUtil.setWidthHeight(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		imageUtil.setNormalImage();
		imageUtil.displayImage(mPlayImage, fileName);
		mSlidingPlayView.addView(mPlayView);
		// startPlay runs after each page is added, not once after the loop.
		mSlidingPlayView.startPlay();
	}
}
