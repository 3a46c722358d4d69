/*
 * Shows one published cargo listing and lets the signed-in user reserve it, share it or call its
 * publisher. initView reads the "goodsId" extra, and fillView starts the detail request. That
 * request's success callback stores the parsed GoodsDetails in the goods field and fills the text
 * views and the image slider. The right-hand button then acts on that stored goods: when the
 * signed-in user's name equals the publisher's it opens the share sheet, otherwise it posts a
 * reservation. The call icon dials whatever number the phone field holds once the detail request
 * has filled it.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dorvovik.smartlogistics.entity.GoodsDetails;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageUtil;
import com.dorvovik.smartlogistics.util.NetworkUtils;

import java.util.List;

/**
 * 货源信息
 */
public class GoodsDetailActivity extends BaseActivity {

	// view
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.tv_tel)
	private TextView tv_tel;//电话
	@AbIocView(id = R.id.tv_date)
	private TextView tv_date;//发布时间
	@AbIocView(id = R.id.tv_scantimes)
	private TextView tv_scantimes;//浏览量
	@AbIocView(id = R.id.tv_goodsName)
	private TextView tv_goodsName;//货物名称
	@AbIocView(id = R.id.tv_startarea)
	private TextView tv_startarea;//起始地点
	@AbIocView(id = R.id.tv_destination)
	private TextView tv_destination;//目的地
	@AbIocView(id = R.id.tv_weights)
	private TextView tv_weight;//货物重量
	@AbIocView(id = R.id.tv_volume)
	private TextView tv_volume;//货物体积
	@AbIocView(id = R.id.tv_carspec)
	private TextView tv_carspec;//车长要求
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;//车型要求
	@AbIocView(id = R.id.tv_delivertime)
	private TextView tv_delivertime;//送达日期
	@AbIocView(id = R.id.tv_persons)
	private TextView tv_people;//联系人
	@AbIocView(id = R.id.tv_content)
	private TextView tv_content;//委托方要求
	@AbIocView(id = R.id.iv_tel1)
	private ImageView iv_tel1;//拨打电话

	@AbIocView(id = R.id.mAbSlidingPlayView)
	private AbSlidingPlayView mSlidingPlayView;//滑动View

	// data
	private long goodsId=0;
	/**
	 * Parsed listing from the last successful detail response; it stays null until that response
	 * arrives and is read later by the right-hand button's click handler.
	 */
	GoodsDetails goods;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_goodsdetails);
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		tv_title.setText(R.string.goods_details);
		btn_right.setText("预定");
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// getLong returns 0 when the key is absent from the extras, so the detail request would
		// then ask for listing 0.
		goodsId = extras.getLong("goodsId");
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
	}

	/**
	 * 设置事件监听器
	 */
	public void setListener() {
		btn_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//返回
				finish();
			}});
		// Does nothing when no user is signed in; the label fillData gives the button matches the
		// branch taken here, since both compare the signed-in user name with the listing's user
		// name.
		btn_right.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//预定货源
				if (Constants.user != null) {//判断用户是否登录
					if(Constants.user.getUserName().equals(goods.getUserName())){
						//自己
						showShare(goods);
					}else{
						reserveGoods();
					}
				}
			}});
		
		iv_tel1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//打电话
				makeCall(tv_tel);
			}});
	}
	
	/**
	 * 预定货源
	 */
	private void reserveGoods(){
		// Sends the signed-in user's ID with this listing's ID; the click handler only calls this
		// when Constants.user is set.
		AbRequestParams params = new AbRequestParams();
		params.put("userid", String.valueOf(Constants.user.getUserID()));
		params.put("goods_id", String.valueOf(goodsId));
		HttpUtil.getOrderNew(GoodsDetailActivity.this, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("预定失败！");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if(!AbStrUtil.isEmpty(content)){
					Result result = (Result) AbJsonUtil.fromJson(content, Result.class);
					if(result !=null){
						int res = result.getResult();
						// Server codes: 1 reserved, 0 failed, -1 already reserved by this user;
						// any other code, or a body that parses to null, shows no message, while
						// an empty body counts as failure.
						switch(res){
						case 0:
							showToast("预定失败！");
							break;
						case 1:
							showToast("预定成功！");
							break;
						case -1:
							showToast("您已经预定过了！");
							break;
						}
					}
				}else{
					showToast("预定失败！");
				}
			}});
		
	}
	
	/**
	 * 打电话
	 */
	private void makeCall(TextView tv_view){
		// The phone field is filled with the publisher's user name in fillData; before the listing
		// loads it is empty, so the mobile-number check fails and only the toast appears.
		String Telphone=tv_view.getText().toString();
		if(!AbStrUtil.isMobileNo(Telphone)){
			showToast("手机号码为空！");
		}else{
			if (Constants.user != null) {//判断用户是否登录
				// When signed in, the call is also reported through NetworkUtils with the caller's
				// user name and the dialed number, before dialing starts.
				NetworkUtils.getCall(abApplication, Constants.user.getUserName(), Telphone);
			}
			Uri uri=Uri.parse("tel:"+Telphone);
			Intent intent =new Intent();
			// ACTION_CALL dials at once instead of opening the dialer, which requires the
			// CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	/**
	 * 初始化数据
	 */
	public void fillView() {
		getGoodsDetail();
	}
	
	/**
	 * 获得货物信息   
	 */
	public void getGoodsDetail() {
		showProgressDialog("");
		AbRequestParams params = new AbRequestParams();
		params.put("goods_id", String.valueOf(goodsId));

		HttpUtil.getGoodsInfo(GoodsDetailActivity.this, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					// 完成后调用，失败，成功
					@Override
					public void onFinish() {
						// The dialog is removed here and in both the success and failure
						// callbacks, so it goes away whichever way the request ends.
						removeProgressDialog();
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						removeProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						removeProgressDialog();
						Gson gson = new Gson();
						try {
							// Malformed JSON throws and returns early, leaving goods unchanged and
							// the screen unfilled; Gson also returns null for an empty body, which
							// skips filling.
							goods = gson.fromJson(content, GoodsDetails.class);
						} catch (JsonSyntaxException e) {
							return;
						}
						if (goods != null) fillData(goods);
					}
				});
	}

	/**
	 * 填充数据
	 */
	private void fillData(GoodsDetails goods){
		//图片
		setImgage(goods);
		
		// Server times carry a "T" between date and time; replacing it with a space gives the
		// "yyyy-MM-dd HH:mm:ss" form handed to the formatter.
		String strDate=goods.getUpdateTime().replace("T", " ");
		//发布时间
		tv_date.setText(AbDateUtil.getStringByFormat(strDate,"yyyy-MM-dd HH:mm:ss"));
		// For example, a view count of 12 shows as "浏览:12次".
		tv_scantimes.setText("浏览:"+String.valueOf(goods.getViewNum())+"次");
		//货物名称
		tv_goodsName.setText(goods.getGoodsName());
		//起始地点
		tv_startarea.setText(goods.getStartingName());
		//目的地
		tv_destination.setText(goods.getDestinationName());
		//货物重量
		tv_weight.setText(goods.getGoodsWeight()+"吨");
		//货物体积
		tv_volume.setText(goods.getGoodsVolume()+"立方");
		//车长要求
		tv_carspec.setText(goods.getCarSpecName());
		//车型要求
		tv_cartype.setText(goods.getCarTypeName());
		//电话
		tv_tel.setText(goods.getUserName());
		//判断是自己发布的货源  显示分享
		if (Constants.user != null) {//判断用户是否登录
			// The button is made visible only here and only for signed-in users; its label changes
			// to share only for the publisher, otherwise it keeps the reserve label set in
			// initView.
			btn_right.setVisibility(View.VISIBLE);
			if(Constants.user.getUserName().equals(goods.getUserName())){
				btn_right.setText("分享");
			}
		}
		
		//联系人
		tv_people.setText(goods.getTrueName());
		// Delivery time is formatted to the minute, dropping seconds.
		String deliverTimeText=goods.getDeliverTime().replace("T", " ");
		//送达日期
		tv_delivertime.setText(AbDateUtil.getStringByFormat(deliverTimeText,"yyyy-MM-dd HH:mm"));
		//委托人要求
		tv_content.setText(goods.getRemark());
	}
	
	/**
	 * 设置图片
	 */
	private void setImgage(GoodsDetails goods){
		List<Affix> affixs=goods.getAffix();
		// The slider is made visible only when at least one attachment exists; a null or empty
		// list leaves it as the layout set it.
		if(affixs!=null && affixs.size()>0){
			mSlidingPlayView.setVisibility(View.VISIBLE);
			int affixCount=affixs.size();
			for(int i=0;i<affixCount;i++){
				Affix  affix=affixs.get(i);
				// Every "~" is removed from the attachment name and the rest is appended to a
				// fixed site address, so "~/img/a.jpg" becomes that address followed by
				// "/img/a.jpg".
				String fileName="http://www.freight.example"+affix.getFileName().replace("~","");
				addImageView(fileName);
			}
		}
	}
	
	
	
	/**
	 * 添加图片
	 */
	private void addImageView(String fileName){
		//得到一个View
		View mPlayView=mInflater.inflate(R.layout.play_view_item, null);
		ImageView mPlayImage=(ImageView)mPlayView.findViewById(R.id.mPlayImage);
		
        //设置显示的图片大小
		ImageUtil imageUtil = ImageUtil.getInstance(this);
        imageUtil.setWidthHeight(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        imageUtil.setNormalImage();
        imageUtil.displayImage(mPlayImage,fileName);
		mSlidingPlayView.addView(mPlayView);
		//开始播放动画
		mSlidingPlayView.startPlay();
	}
	/**
	 * 显示分享
	 */
	private void showShare(GoodsDetails goods) {
		// Builds the share sheet with fixed notification, title, link and site fields plus a text
		// summarising this listing.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.freight.example/home/ld");
		// text是分享文本，所有平台都需要这个字段
	    
		String deliverTimeText=goods.getDeliverTime().replace("T", " ");
		//送达日期
		AbDateUtil.getStringByFormat(deliverTimeText,"yyyy-MM-dd");
		
		//起始地点
		String startName[]= goods.getStartingName().split("\u2014");
		// Place names are split on the em dash and only the last segment is kept, so "A—B" gives
		// "B"; a name without a dash is kept whole.
		String startCity=startName[startName.length-1];
		//目的地
		String endName[]= goods.getDestinationName().split("\u2014");
		String endCity=endName[endName.length-1];
		
		String url="http://www.freight.example/home/ld";
		// The text joins goods name, the start-end city route, weight, volume and the publisher's
		// user name with double tabs, then a tagline and the site address.
		String share_content ="新货源 \t\t"+goods.getGoodsName()+
				"\t\t"+startCity+"-"+endCity+"\t\t"+goods.getGoodsWeight()+"吨\t\t"+goods.getGoodsVolume()+"立方\t\t"+goods.getUserName()+"\t\t来自【物流百事通】真情陪伴你每一天。\t\t下载地址： （  "+url+" ）";

		oks.setText(share_content);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.freight.example/home/ld");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("真的很好哦");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.freight.example/home/ld");
		oks.setInstallUrl("http://www.freight.example/home/ld");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");
		oks.show(this);
	}
   
}
