/*
 * Shows one logistics line's details: fillView sends the "user_id" extra to
 * HttpUtil.getSpecCarDetail, and the JSON reply is parsed into a SearchLine that fillData writes
 * into the text views and the image carousel. The progress dialog opened in initView is removed
 * when the request fails or after fillData runs. Click handlers use what that load left behind:
 * sharing reads specCar, the phone icons dial whatever text the phone views hold, and the network
 * button needs the carid set from the reply.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Affix;
import com.dorvovik.smartlogistics.entity.SearchLine;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageUtil;
import com.dorvovik.smartlogistics.util.NetworkUtils;

import java.util.List;

/**
 * 物流详情页面
 * 
 */
public class CarLineDetailActivity extends BaseActivity {

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.btn_searchNet)
	private Button btn_searchNet;
	@AbIocView(id = R.id.iv_tel1)
	private ImageView iv_tel1;
	@AbIocView(id = R.id.iv_tel2)
	private ImageView iv_tel2;
	@AbIocView(id = R.id.mAbSlidingPlayView)
	private AbSlidingPlayView mSlidingPlayView;
	@AbIocView(id = R.id.rl_line)
	private RelativeLayout rl_line;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.tv_comname)
	private TextView tv_comname;
	@AbIocView(id = R.id.tv_comadd)
	private TextView tv_comadd;
	@AbIocView(id = R.id.tv_lianxiren)
	private TextView tv_person;
	@AbIocView(id = R.id.tv_mobile)
	private TextView tv_mobile;
	@AbIocView(id = R.id.tv_line)
	private TextView tv_line;
	@AbIocView(id = R.id.tv_contactPhone)
	private TextView tv_contactPhone;

	@AbIocView(id = R.id.tv_startaddress)
	private TextView tv_startaddress;
	
	@AbIocView(id = R.id.tv_scantimes)
	private TextView tv_scantimes;
	
	/**
	 * Read from a long "user_id" extra in initView and sent as the "userid" parameter; the
	 * launching intent must carry extras, since getExtras() is dereferenced unchecked.
	 */
	long user_id = 0;
	/**
	 * Null until the detail request succeeds; showShare dereferences it, so sharing depends on
	 * fillData having run, which is also where the share button is made visible for a logged-in
	 * user.
	 */
	SearchLine specCar;
	/**
	 * Sentinel "-1" until fillData replaces it; the network-list button does nothing while it is
	 * still "-1".
	 */
	private String carid = "-1";
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_linedetails);
	}

	@Override
	public void initView() {
		tv_title.setText("物流详情");
		btn_right.setText("分享");
		
		user_id=getIntent().getExtras().getLong("user_id");
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
		showProgressDialog("");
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
			public void onClick(View v) {
				showShare(specCar);
			}
		});
		
		// iv_tel1 dials the company phone, iv_tel2 the field fillData fills from getUserName.
		iv_tel1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeCall(tv_contactPhone);
			}
		});
		
		iv_tel2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeCall(tv_mobile);
			}
		});
		rl_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the whole line list in a dialog with a tab after each comma, e.g. "A,B"
				// becomes "A,\tB".
				AbDialogUtil.showAlertDialog(CarLineDetailActivity.this, tv_line
						.getText().toString().replace(",", ",\t"));
			}
		});
		
		btn_searchNet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!carid.equals("-1")){
					Intent in = new Intent(CarLineDetailActivity.this, CarNetListActivity.class);
					in.putExtra("carid",carid);
					startActivity(in);
				}
			}
		});
	}

	private void setImgage(SearchLine specLine){
		List<Affix> affixs = specLine.getAffix();
		// With no attachments the carousel is left untouched; otherwise it is made visible and
		// gets one page per attachment.
		if(affixs!=null&&affixs.size()>0){
			mSlidingPlayView.setVisibility(View.VISIBLE);
		}else{
			return;
		}
		int affixCount = affixs.size();
		for (int i = 0; i < affixCount; i++) {
			Affix affix = affixs.get(i);
			// Every "~" is stripped before the host is prefixed, e.g. "~/upload/a.jpg" becomes the
			// host followed by "/upload/a.jpg".
			String fileName = "http://www.logistics-app.example" + affix.getFileName().replace("~", "");
			addImageView(fileName);
		}
	}
	
	/**
	 * 增加一个图片信息
	 * 
	 * @param url
	 */
	private void addImageView(String url) {
		
		// Each call inflates a new page, loads the URL through the shared ImageUtil set to full
		// width, appends the page and calls startPlay, so startPlay runs once per image.
		View mPlayView = this.mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
		ImageUtil imageUtil = ImageUtil.getInstance(this);
		imageUtil.setWidthHeight(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageUtil.setNormalImage();
		imageUtil.displayImage(mPlayImage, url);
		
		mSlidingPlayView.addView(mPlayView);
		mSlidingPlayView.startPlay();
	}
	
	/**
	 * 功能描述：拨打电话.
	 */
	private void makeCall(TextView tv_view) {
		// Empty text only shows a toast. Otherwise, when a user is logged in and the text passes
		// isMobileNo, the call is first reported through NetworkUtils.getCall with the user's
		// name; every non-empty number is then dialled directly with ACTION_CALL, which Android
		// allows only with the CALL_PHONE permission.
		final String Telphone = tv_view.getText().toString();
		if (AbStrUtil.isEmpty(Telphone)) {
			showToast("号码为空！");
		} else {
			if (Constants.user != null && AbStrUtil.isMobileNo(Telphone)) {
				NetworkUtils.getCall(abApplication,Constants.user.getUserName(),Telphone);
			}
			// 拨号
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();

			intent.setAction(Intent.ACTION_CALL);

			intent.setData(uri);

			startActivity(intent);
		}
	}
	
	@Override
	public void fillView() {
		getCarDetail();
	}
	public void getCarDetail() {
			AbRequestParams params=new AbRequestParams();
			params.put("userid", String.valueOf(user_id));
			HttpUtil.getSpecCarDetail(this, params, new AbStringHttpResponseListener() {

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
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					System.out.println("content:" + content);
					// Empty text or the literal "null" means not found: a toast is shown and the
					// activity finishes; anything else is parsed as one SearchLine object.
					if (!AbStrUtil.isEmpty(content) && !content.equals("null")) {
						Gson gson = new Gson();
						specCar = gson.fromJson(content, SearchLine.class);
						fillData(specCar);
					}else{
						showToast("没有查到该物流详细信息！");
						finish();
					}
				}
			});
		
	}
	private void fillData(SearchLine specLine){
		if(Constants.user!=null){
			btn_right.setVisibility(View.VISIBLE);
		}
		// Turns the reply's user ID into the carid string, e.g. 37 gives "37", which enables the
		// network-list button.
		carid=specLine.getUserID()+"";
		setImgage(specLine);
		tv_title.setText(specLine.getCompanyName());
		tv_contactPhone.setText(specLine.getCompanyTel());
		tv_mobile.setText(specLine.getUserName());
		tv_person.setText(specLine.getTrueName());
		tv_startaddress.setText(specLine.getFromLineName());
		tv_comname.setText(specLine.getCompanyName());
		tv_comadd.setText(specLine.getAddress());
		// e.g. a view count of 12 is shown as 浏览:12次.
		tv_scantimes.setText("浏览:"+specLine.getViweNum()+"次");
		tv_line.setText(specLine.getSpecialName());
		
		List<Affix> affix = specLine.getAffix();
		if (affix != null && affix.size() > 0) {
			String fileName = affix.get(0).getFileName().replace("~", "");
			if (!AbStrUtil.isEmpty(fileName)) {
				String imageUrl = "http://www.logistics-app.example" + fileName;
				ImageUtil imageUtil = ImageUtil.getInstance(this);
				imageUtil.setWidthHeight(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				imageUtil.setNormalImage();
			}
		}
		removeProgressDialog();
		
	}
	
	private void showShare(SearchLine spec) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));// 分享之后的消息提示
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://www.logistics-app.example/home/ld");

		// 专线名称最多取前五个
		String specialName = "";
		// Keeps at most the first five names: "A,B,C,D,E,F" gives "A,B,C,D,E"; four or fewer
		// parts, such as "A,B,C", are used unchanged.
		String[] share = spec.getSpecialName().split(",");
		if (share.length > 4) {
			for (int i = 0; i < 5; i++) {
				if (i == 0) {
					specialName = share[i];
				} else {
					specialName = specialName + "," + share[i];
				}
			}
		} else {
			specialName = spec.getSpecialName();
		}
		String share_content = "亲，发现一个做事挺用心口碑好的物流" + "\t\t"
				+ specialName
				+ "专线" + "\t\t"
				+ spec.getCompanyName()
				+ "\t\t" + "联系人:"
				+ spec.getTrueName() + "\t\t"
				+ spec.getUserName() + "\t\t公司地址:"
				+ spec.getAddress() + "\t\t来自【物流百事通】真情陪伴你每一天。" + "\t\t"
				+ "下载地址（  http://www.logistics-app.example/home/ld  ）";
		oks.setText(share_content);
		oks.setUrl("http://www.logistics-app.example/home/ld");// 分享链接
		oks.setComment("真的很好哦");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://www.logistics-app.example/home/ld");
		oks.setInstallUrl("http://www.logistics-app.example/home/ld");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");

		oks.show(this);
	}
	
}
