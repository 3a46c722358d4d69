/*
 * Shows one of the user's own goods listings and lets the user edit, delete or call about it.
 * initView reads the goods id from the launching intent, and fillView fetches the details with it.
 * fillData then fills the text fields, and setImgage fills the image slider. The parsed details
 * are kept in a field so the right-hand button can hand them to FixGoodsActivity. When the editor
 * returns result 1 with a new id, the details are fetched again. A successful delete returns
 * result 0 to the caller and closes the screen.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.google.gson.JsonSyntaxException;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Affix;
import com.dorvovik.smartlogistics.entity.GoodsDetails;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageUtil;

import java.util.List;

/**
 * 描述：我的货源详情
 */
public class MyGoodsDetailActivity extends BaseActivity{

	
	//页面头部按钮
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.btn_delete)
	private Button btn_delete;
	//页面头部文字
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	
	
	//界面详情内容布局
	@AbIocView(id = R.id.tv_date)
	private TextView tv_date;
	@AbIocView(id = R.id.tv_scantimes)
	private TextView tv_scantimes;
	@AbIocView(id = R.id.tv_goodsName)
	private TextView tv_goodsName;
	@AbIocView(id = R.id.tv_startarea)
	private TextView tv_startarea;
	@AbIocView(id = R.id.tv_destination)
	private TextView tv_destination;
	@AbIocView(id = R.id.tv_weights)
	private TextView tv_weight;
	@AbIocView(id = R.id.tv_volume)
	private TextView tv_volume;
	@AbIocView(id = R.id.tv_carspec)
	private TextView tv_carspec;
	@AbIocView(id = R.id.tv_persons)
	private TextView tv_people;
	@AbIocView(id = R.id.tv_cartype)
	private TextView tv_cartype;
	@AbIocView(id = R.id.tv_content)
	private TextView tv_content;
	@AbIocView(id = R.id.tv_delivertime)
	private TextView tv_delivertime;
	@AbIocView(id = R.id.tv_tel)
	private TextView tv_tel;
	
	@AbIocView(id = R.id.iv_tel1)
	private ImageView iv_tel1;
	
	@AbIocView(id = R.id.mAbSlidingPlayView)
	private AbSlidingPlayView mSlidingPlayView;
	
    /**
     * Set from the "goodsId" extra in initView and replaced after a successful edit. It is sent as
     * goods_id by both the detail fetch and the delete request.
     */
    private long goodsId = 0;
    
    Bitmap bitmaps[];
	/**
	 * Holds the last parsed details. It stays null until the first fetch succeeds and is passed to
	 * the editor as the "goods" extra.
	 */
	GoodsDetails goods;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_goodsdetails);
	}

	@Override
	public void initView() {
		
		tv_title.setText(R.string.goods_details);
		
		//设置按钮显示内容
		btn_right.setText("预定");
		btn_delete.setVisibility(View.VISIBLE);

		
		//获取货源id
		Bundle bundle = getIntent().getExtras();
		// Bundle.getLong returns 0 when the key is absent, so a launch without the extra asks the
		// server for goods_id 0.
		goodsId = bundle.getLong("goodsId");
		
		mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
	}

	@Override
	public void setListener() {
		
		//为返回按钮设置点击事件
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//为右侧按钮设置点击事件
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到编辑货源界面
				Intent in = new Intent(MyGoodsDetailActivity.this,FixGoodsActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("goods", goods);
				b.putLong("goodsId", goodsId);
				in.putExtras(b);
				// Request code 0 is the value onActivityResult checks. For this screen to reload,
				// the editor must answer with result 1 and a "goodsId" extra.
				startActivityForResult(in, 0);
				
			}
		});
		iv_tel1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				makeCall(tv_tel);
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除货源
				proDel(goodsId);
			}
		});
		
	}
	

	/**
	 * 
	 * 功能描述：调用系统拨号
	 *
	 * 参数说明 @param tv_view
	 */
	private void makeCall(TextView tv_view) {
		
		// The text comes from tv_tel, which fillData fills with the user name field of the
		// details. Any text AbStrUtil.isMobileNo rejects, including empty text, only shows a
		// toast.
		String Telphone = tv_view.getText().toString();
		if(!AbStrUtil.isMobileNo(Telphone)){
			showToast("手机号码为空！");
		}else{
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			// ACTION_CALL places the call straight away instead of opening the dialer with the
			// number filled in.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
		}
	}
	
	/**
	 * 
	 * 功能描述：删除货源
	 *
	 * 参数说明 @param goods_id
	 */
	private void proDel(long goods_id) {
		AbRequestParams params = new AbRequestParams();
		// The id is sent as decimal text, so 42 becomes "42".
		params.put("goods_id", goods_id+"");
		HttpUtil.getProDel(this, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode,
					String content, Throwable error) {
				showToast("删除失败！");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				
				Gson gson = new Gson();
				Result result = gson.fromJson(content, Result.class);
				// Only a result value of 1 counts as deleted. Any other value, like the failure
				// callback, shows the failure toast and leaves the screen open.
				if (result.getResult() == 1){
					showToast("删除成功！");
					// Result code 0 is what MyGoodsListActivity checks for request 0 before it
					// reloads its first page.
					setResult(0);
					finish();
				}else{
					showToast("删除失败！");
				}
			}
			
		});
	}
	
	@Override
	public void fillView() {
		
		//获取详情信息
		getGoodsDetail();
	}

	/**
	 * 
	 * 功能描述：根据id获取详情信息
	 */
	public void getGoodsDetail() {

		showProgressDialog("");
		AbRequestParams params = new AbRequestParams();
        params.put("goods_id", String.valueOf(goodsId));
		// The loading dialog opened above is closed on success, on failure and again in onFinish.
		HttpUtil.getGoodsInfo(this,params, new AbStringHttpResponseListener(){

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				removeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				removeProgressDialog();
				Gson gson = new Gson();
				// The parsed object is kept in a field so the edit button can pass it on to
				// FixGoodsActivity. An empty or unreadable body is not filled in.
				try {
					goods = gson.fromJson(content, GoodsDetails.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (goods != null) fillData(goods);
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}
			
		});
	}
	/**
	 * 
	 * 功能描述：填充货源详情
	 *
	 * 参数说明 @param goods 货源详情
	 */
	private void fillData(GoodsDetails goods){
		setImgage(goods);
		// The server puts a "T" between date and time. Replacing it with a space turns
		// "yyyy-MM-ddTHH:mm:ss" into "yyyy-MM-dd HH:mm:ss" before AbDateUtil formats the text.
		String strDate = goods.getUpdateTime().replace("T", " ");
		tv_date.setText(AbDateUtil.getStringByFormat(strDate, "yyyy-MM-dd HH:mm:ss"));
		tv_scantimes.setText("浏览:" + String.valueOf(goods.getViewNum()) + "次");
		tv_goodsName.setText(goods.getGoodsName());
		tv_startarea.setText(goods.getStartingName());
		tv_destination.setText(goods.getDestinationName());
		tv_weight.setText(goods.getGoodsWeight() + "吨");
		tv_volume.setText(goods.getGoodsVolume() + "立方");
		tv_carspec.setText(goods.getCarSpecName());
		tv_cartype.setText(goods.getCarTypeName());
		tv_tel.setText(goods.getUserName());
		// The button's label changes from the initial "预定" to "编辑" only when Constants.user is
		// set. Its click opens the editor whatever the label says.
		if (Constants.user != null) {
			btn_right.setText("编辑");
			btn_right.setVisibility(View.VISIBLE);
		}
		tv_people.setText(goods.getTrueName());
		String deliverDate = goods.getDeliverTime().replace("T", " ");
		// The delivery time is shown only to the minute, while the update time above includes
		// seconds.
		tv_delivertime.setText(AbDateUtil.getStringByFormat(deliverDate, "yyyy-MM-dd HH:mm"));
		tv_content.setText(goods.getRemark());
		
	}
	/**
	 * 
	 * 功能描述：显示货源图片
	 *
	 * 参数说明 @param goods 货源详情
	 */

	private void setImgage(GoodsDetails goods) {
		List<Affix> affixs = goods.getAffix();
		// Clearing the slider first means a reload after editing does not add the new images after
		// the old ones.
		mSlidingPlayView.removeAllViews();
		// With no attachments the slider stays empty, and its visibility is not changed here.
		if (null != affixs && affixs.size() > 0) {
			this.mSlidingPlayView.setVisibility(View.VISIBLE);
			int count = affixs.size();
			for (int i = 0; i < count; i++) {
				Affix a = affixs.get(i);
				// Each stored file name loses every "~" and is then appended to the fixed site
				// address, so "~/up/a.jpg" becomes the address followed by "/up/a.jpg".
				String img_path = "http://www.logistics-site.example" + a.getFileName().replace("~", "");
				addImageView(img_path);
			}
		}
	}
	

	/**
	 * 添加一个View
	 * @param url
	 */
	private void addImageView(String url) {
		View view = mInflater.inflate(R.layout.play_view_item, null);
		ImageView mImageView = (ImageView) view.findViewById(R.id.mPlayImage);
		// The same ImageUtil helper is configured again (full width, wrapped height, normal image)
		// before each image is displayed.
		ImageUtil imageUtil = ImageUtil.getInstance(this);
		imageUtil.setWidthHeight(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		imageUtil.setNormalImage();
		imageUtil.displayImage(mImageView, url);
		mSlidingPlayView.addView(view);
		// startPlay runs after each added image, so playback restarts every time the slider grows
		// by one.
		mSlidingPlayView.startPlay();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//已完成修改编辑
		if(requestCode == 0 && resultCode == 1){
			Bundle bundle = data.getExtras();
			goodsId = bundle.getLong("goodsId");
			
			getGoodsDetail();
			
		}
		
	}
}
