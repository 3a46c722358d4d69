/*
 * Shows one vehicle listing, whose id arrives as the "carId" extra. initView reads the id,
 * fillView starts an asynchronous detail request, and the success callback parses the JSON with
 * Gson into carDetail, then fills the text views and the image slider. The header button uses the
 * stored carDetail: if the signed-in user posted the listing, the button shares it; otherwise it
 * sends a reservation. The phone icon dials the number in the telephone field, first reporting the
 * call when a user is signed in.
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

import cn.sharesdk.onekeyshare.OnekeyShare;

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
import com.dorvovik.smartlogistics.util.NetworkUtils;

import java.util.List;

/**
 * 车源详情
 * 
 */
public class CarDetailActivity extends BaseActivity {

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;

	@AbIocView(id = R.id.btn_right)
	private Button btn_right;

	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;

	@AbIocView(id = R.id.iv_tel1)
	private ImageView iv_tel1;

	/** 轮播图view */
	@AbIocView(id = R.id.mAbSlidingPlayView)
	private AbSlidingPlayView mSlidingPlayView;

	// 车源类型
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;
	// 最后更新时间
	@AbIocView(id = R.id.tv_date)
	private TextView tv_date;
	// 浏览次数
	@AbIocView(id = R.id.tv_scantimes)
	private TextView tv_scantimes;
	@AbIocView(id = R.id.tv_carNum)
	private TextView tv_carNum;
	@AbIocView(id = R.id.tv_carType)
	private TextView tv_carType;
	@AbIocView(id = R.id.tv_carSpec)
	private TextView tv_carSpec;
	@AbIocView(id = R.id.tv_startarea)
	private TextView tv_startarea;
	@AbIocView(id = R.id.tv_destination)
	private TextView tv_destination;
	@AbIocView(id = R.id.tv_telphone)
	private TextView tv_telphone;
	@AbIocView(id = R.id.tv_people)
	private TextView tv_people;
	@AbIocView(id = R.id.tv_caraddress)
	private TextView tv_caraddress;
	@AbIocView(id = R.id.tv_content)
	private TextView tv_content;

	long carId = 0;
	private CarDetail carDetail;

	public void setContentview() {
		setAbContentView(R.layout.activity_cardetails);
	}

	public void initView() {
		tv_title.setText(R.string.car_details);
		// 标题右按钮设置为预定
		btn_right.setText("预定");
		// Bundle.getLong returns 0 when the key is absent.
		carId = getIntent().getExtras().getLong("carId");
		// 设置导航靠右
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
	}

	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_tel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拨打电话
				makeCall(tv_telphone);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ownership is decided by comparing user names: a matching name shares the
				// listing, and any other name reserves it.
				if (Constants.user != null) {
					if (Constants.user.getUserName().equals(
							carDetail.getUserName())) {
						showShare(carDetail);
					} else {
						reserveCar();
					}
				}

			}
		});
	}

	/**
	 * Sends the user id and carId. The reply's result code picks the toast: 1 means reserved, -1
	 * means already reserved, and 0 or any other code means failure. An empty body gives a generic
	 * failure toast, and a body that parses to null shows nothing.
	 */
	protected void reserveCar() {
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(Constants.user.getUserID()));
		params.put("car_id", String.valueOf(carId));
		HttpUtil.getNewCar(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast("车源预定失败！");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (!AbStrUtil.isEmpty(content)) {
					Result result = (Result) AbJsonUtil.fromJson(content,
							Result.class);
					if (result != null) {
						int res = result.getResult();
						switch (res) {
						case 1:
							showToast("车源预定成功！");
							break;
						case 0:
							showToast("车源预定失败！");
							break;
						case -1:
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

	/**
	 * fillData puts the owner's user name into tv_telphone, so that name is the number checked and
	 * dialled. Any text that isMobileNo rejects, not only empty text, stops at the toast.
	 */
	private void makeCall(TextView tv_view) {
		// 手机
		String Telphone = tv_view.getText().toString();
		// 验证手机号码
		if (!AbStrUtil.isMobileNo(Telphone)) {
			showToast("手机号码为空！");
		} else {
			// 记录本次拨号
			if (Constants.user != null) {
				// Before dialling, and only when a user is signed in, the call is reported with
				// the caller's user name and the number dialled.
				NetworkUtils.getCall(abApplication, Constants.user.getUserName(),
						Telphone);
			}
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			// 启动
			startActivity(intent);
		}
	}

	public void fillView() {
		getCarDetail();
	}

	public void getCarDetail() {
		// An empty message makes BaseActivity show its default loading text. onFinish, onFailure
		// and onSuccess each dismiss the dialog, so it closes however the request ends.
		showProgressDialog("");
		AbRequestParams params = new AbRequestParams();
		params.put("car_id", String.valueOf(carId));
		HttpUtil.getCarDetail(this, params, new AbStringHttpResponseListener() {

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
				removeProgressDialog();
				Gson gson = new Gson();
				// An empty or unreadable body leaves the screen as a failed request does; the dialog
				// is already dismissed in every callback path.
				try {
					carDetail = gson.fromJson(content, CarDetail.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (carDetail != null) fillData(carDetail);
			}
		});

	}

	private void fillData(CarDetail car) {
		setImgage(car);
		if (Constants.user != null) {
			btn_right.setVisibility(View.VISIBLE);
			// The header button is made visible only for a signed-in user. It is relabelled to
			// share when that user posted the listing; otherwise it keeps the reserve label set in
			// initView.
			if (Constants.user.getUserName().equals(car.getUserName())) {
				btn_right.setText("分享");
			}
		}
		tv_cartype.setText(car.getCarTypeName());
		// 最后更新时间
		String strDate = car.getUpdateTime().replace("T", " ");
		// The update time arrives with a T between date and time; the T is replaced by a space,
		// giving the yyyy-MM-dd HH:mm:ss form passed to the formatter.
		tv_date.setText(AbDateUtil.getStringByFormat(strDate,
				"yyyy-MM-dd HH:mm:ss"));
		tv_scantimes.setText("浏览:" + String.valueOf(car.getViewNum()) + "次");
		tv_carNum.setText(car.getCarNo());
		tv_carType.setText(car.getCarTypeName());
		tv_carSpec.setText(car.getCarSpecName());
		tv_startarea.setText(car.getStartingName());
		tv_destination.setText(car.getDestinationName());
		tv_telphone.setText(car.getUserName());
		tv_people.setText(car.getTrueName());
		tv_caraddress.setText(car.getCurrentPosition());
		tv_content.setText(car.getRemark());

	}

	private void setImgage(CarDetail car) {
		List<Affix> affixs = car.getAffix();
		// With no attachments the method returns before touching the slider, which keeps the
		// visibility given by the layout.
		if (affixs != null && affixs.size() > 0) {
			mSlidingPlayView.setVisibility(View.VISIBLE);
		} else {
			return;
		}
		for (int i = 0; i < affixs.size(); i++) {
			// 循环加入图片
			final Affix affix = affixs.get(i);
			// Every "~" is removed from the attachment path before it is added to the site prefix,
			// so ~/upload/a.jpg becomes /upload/a.jpg after the prefix.
			String fileName = "http://www.app-host.example"
					+ affix.getFileName().replace("~", "");
			addImageView(fileName);
		}
	}

	private void addImageView(String fileName) {
		View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage = (ImageView) mPlayView
				.findViewById(R.id.mPlayImage);

		ImageUtil imageUtil = ImageUtil.getInstance(this);
		// ImageUtil is shared through getInstance, so its size and placeholder are set again
		// before each image is displayed.
		imageUtil.setWidthHeight(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageUtil.setNormalImage();
		imageUtil.displayImage(mPlayImage, fileName);

		mSlidingPlayView.addView(mPlayView);
		mSlidingPlayView.startPlay();
	}

	private void showShare(CarDetail car) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// 标题
		oks.setTitle(getString(R.string.share));
		// 标题的网络链接
		oks.setTitleUrl("http://www.app-host.example/home/ld");
		// 分享文本
		String[] split = car.getHopeAddress().split(",");
		// hopeAddress holds comma-separated codes. Each code is turned into a city name and the
		// names are joined again with commas, so a,b becomes "nameA,nameB". An empty string still
		// splits into one element, so getCityByCode is called once.
		String hopeAdd = "";
		for (int i = 0; i < split.length; i++) {
			if(i == 0){
				hopeAdd = HttpUtil.getCityByCode(this, split[i]);
			}else{
				hopeAdd = hopeAdd + ","
						+ HttpUtil.getCityByCode(this, split[i]);
			}
		}
		// The share text joins the direction, plate, length, vehicle type, contact name and the
		// user name shown as the phone number, separated by tabs.
		String share_content = "最新返程车：\n"
				+ hopeAdd
				+ "方向\t"
				+ car.getCarNo()
				+ "\t车长：" + car.getCarSpecName() + "\t"
				+ car.getCarTypeName() + "\t" + car.getTrueName() + "\t"
				+ car.getUserName()
				+ "\t 有货请电话联系哈！来自【物流百事通】真情陪伴你每一天。下载地址（  http://www.app-host.example/home/ld  ）";
		oks.setText(share_content);
		// 分享链接
		oks.setUrl("http://www.app-host.example/home/ld");
		// 对这条分享的评论
		oks.setComment("真的很好哦");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl("http://www.app-host.example/home/ld");
		oks.setInstallUrl("http://www.app-host.example/home/ld");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		// 启动分享GUI
		oks.show(this);
	}

}
