/*
 * Shows the details of one of the user's own vehicle listings, identified by the carId extra, and
 * lets the user call the listed number or open an edit screen. fillView fetches the record through
 * HttpUtil.getCarDetail. Gson turns the reply into a CarDetail kept in carDetail, and fillData
 * copies its fields into the text views and the image slider. Editing opens a short-route or
 * long-route form, chosen by lineType, with request code 0. When that form returns result code 1
 * with a carId extra, the record is fetched again under that id.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDateUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.Affix;
import com.dorvovik.smartlogistics.entity.CarDetail;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

/**
 * <p>
 * Title:我的车源详情页面
 * </p>
 */
public class MyCarDetailActivity extends BaseActivity {

	@AbIocView(id = R.id.mAbSlidingPlayView)
	private AbSlidingPlayView mSlidingPlayView;
	@AbIocView(id = R.id.iv_tel1)
	private ImageView iv_tel1;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.tv_date)
	private TextView tv_date;
	@AbIocView(id = R.id.tv_scantimes)
	private TextView tv_scantimes;
	@AbIocView(id = R.id.tv_telphone)
	private TextView tv_telphone;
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
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;
	@AbIocView(id = R.id.tv_people)
	private TextView tv_people;
	@AbIocView(id = R.id.tv_caraddress)
	private TextView tv_caraddress;
	@AbIocView(id = R.id.tv_content)
	private TextView tv_content;
	
	/**
	 * Set from the launching intent in initView; that intent must carry extras because getExtras()
	 * is dereferenced directly, and a missing key reads as 0.
	 */
	long carId = 0l;
	private CarDetail carDetail;

	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_cardetails);
	}

	@Override
	public void initView() {
		tv_title.setText(R.string.car_details);
		btn_right.setText("编辑");
		btn_right.setVisibility(View.VISIBLE);
		carId = this.getIntent().getExtras().getLong("carId");
		// 设置点位置为右侧
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCarDetailActivity.this.finish();
			}
		});
		
		// 拨打电话
		iv_tel1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				makeCall(tv_telphone);
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// carDetail stays null until the fetch succeeds; a tap before that does nothing.
				if (carDetail == null) {
					return;
				}
				// lineType 0 opens the short-route editor, 1 and 2 open the long-route editor, and
				// any other value leaves the button without effect.
				int lineType = carDetail.getLineType();
				switch (lineType) {
				case 0://短途
					Intent in = new Intent(MyCarDetailActivity.this,FixMyShortCarActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("carDetail", carDetail);
					b.putLong("carId", carId);
					in.putExtras(b);
					// Both editors receive the full record and its id and use request code 0,
					// which onActivityResult checks.
					startActivityForResult(in, 0);
					break;
				case 1://长途
				case 2:
					Intent in2 = new Intent(MyCarDetailActivity.this,FixLongCarActivity.class);
					Bundle b2 = new Bundle();
					b2.putSerializable("carDetail", carDetail);
					b2.putLong("carId", carId);
					in2.putExtras(b2);
					startActivityForResult(in2, 0);
					break;
				default:
					break;
				}
				
			}
		});
	}

	/**
	 * 所有拨打电话
	 */
	private void makeCall(TextView tv_view) {
		// Dials whatever tv_telphone shows, which fillData fills from getUserName, so the user
		// name must be a mobile number for a call to start.
		String Telphone = tv_view.getText().toString();
		// Any text failing AbStrUtil.isMobileNo shows the toast instead of dialing, including the
		// empty text shown before data loads.
		if (AbStrUtil.isMobileNo(Telphone) == false) {
			showToast("手机号码为空！");
		} else {
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			// ACTION_CALL places the call directly without the dialer screen, which requires the
			// CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	@Override
	public void fillView() {
		getCarDetail();
	}

	public void getCarDetail(){
		showProgressDialog("");
		AbRequestParams params = new AbRequestParams();
		params.put("car_id", String.valueOf(carId));
		HttpUtil.getCarDetail(MyCarDetailActivity.this, params,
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
						removeProgressDialog();
						Gson gson = new Gson();
						// An empty body parses to null, which is not filled in.
						carDetail = gson.fromJson(content, CarDetail.class);
						
						if (carDetail != null) {
							fillData(carDetail);
						}
					}
				});
	}
	
	/**
	 * 根据传过来的Carxinxi填充
	 * @param car
	 */
	private void fillData(CarDetail car){
		 setImgage(car);
		 tv_cartype.setText(car.getCarTypeName());
		 // A "T" separating date and time is replaced by a space before the string is parsed and
		 // reformatted as yyyy-MM-dd HH:mm:ss.
		 String strDate = car.getUpdateTime().replace("T", " ");
		 tv_date.setText(AbDateUtil.getStringByFormat(strDate, "yyyy-MM-dd HH:mm:ss"));
		 // A view count of 12, for example, shows as 浏览:12次.
		 tv_scantimes.setText("浏览:"+String.valueOf(car.getViewNum())+"次");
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
	
	
	/**
	 * 设置图片集
	 */
	private void setImgage(CarDetail car){
		List<Affix> affixs = car.getAffix();
		// Old slides are removed first so a refetch after editing does not append duplicates; with
		// no attachments the slider is emptied but its visibility is left unchanged.
		mSlidingPlayView.removeAllViews();
		if(affixs!=null && affixs.size()>0){
			mSlidingPlayView.setVisibility(View.VISIBLE);
			int count = affixs.size();
			for(int i = 0;i<count;i++){
				Affix affix =affixs.get(i);
				// Each attachment path has every "~" removed and is appended to a fixed host, e.g.
				// "~/upload/a.jpg" becomes the host followed by "/upload/a.jpg".
				String fileName = "http://www.cargo.example"+affix.getFileName().replace("~", "");
				addImageView(fileName);
			}
		}
	}
	private void addImageView(String fileName ){
		View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage = (ImageView)mPlayView.findViewById(R.id.mPlayImage);
		ImageUtil  imageUtil = ImageUtil.getInstance(this);
		// The ImageUtil from getInstance has its size and default image set again before each
		// load, so every slide fills the width and keeps its natural height.
		imageUtil.setWidthHeight(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		imageUtil.setNormalImage();
		imageUtil.displayImage(mPlayImage, fileName);
		mSlidingPlayView.addView(mPlayView);
		// startPlay is called after each added slide, not once after the loop.
		mSlidingPlayView.startPlay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from request 0 triggers a reload; the returned carId replaces the
		// current one, and data must carry extras.
		if(requestCode == 0 && resultCode == 1){
			carId = data.getExtras().getLong("carId");
			getCarDetail();
		}
	}

}
