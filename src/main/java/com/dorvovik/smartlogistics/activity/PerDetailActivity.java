/*
 * Shows one entry's detail: its title, a view count, an HTML body in a WebView and an optional
 * cover picture that opens a full image screen when tapped. initView reads the newsId long from
 * the intent and opens a progress dialog. fillView requests the entry by news_id and attaches the
 * picture click. A Gson-parsed reply becomes market and is drawn by fillData, while a failed or
 * unparsable reply only closes the dialog.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ImageUtil;

/**
 * 周边详情
 *
 */
public class PerDetailActivity extends BaseActivity{
	
	@AbIocView(id=R.id.btn_back)
	private Button btn_back;
	@AbIocView(id=R.id.tv_title)
    private TextView tv_title;
	@AbIocView(id=R.id.tv_title_new)
    private TextView tv_title_new;
	@AbIocView(id=R.id.tv_scantimes)
    private TextView tv_scantimes;
	@AbIocView(id=R.id.iv_pic)
    private ImageView iv_pic;
	@AbIocView(id=R.id.wb_webview)
	private WebView wb_webview;
	@AbIocView(id=R.id.tv_content)
	private TextView tv_content;

	/**
	 * The picture click reads its cover url from this entry. It stays a blank News until a reply
	 * parses.
	 */
	private News market;
	
	/**
	 * Sent as news_id, taken from the newsId long extra.
	 */
	long newsId = 0;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_details);
	}

	@Override
	public void initView() {
		tv_title.setText("周边维修详情");
		market = new News();
		// The intent must carry extras, because getExtras returns null otherwise. A missing newsId
		// key yields 0.
		newsId = getIntent().getExtras().getLong("newsId");
		// Closed by fillData after drawing, or by the failure and parse-error paths.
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
	}

	@Override
	public void fillView() {
		getFixDetail();
		iv_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PerDetailActivity.this,ImageViewActivity.class);
				// Reads market at tap time, so a tap before the reply arrives passes the blank
				// News's cover value.
				intent.putExtra("url", market.getNewsCoverStr());
				startActivity(intent);
			}
		});
	}
	
	public void getFixDetail(){
		AbRequestParams params = new AbRequestParams();
		// The id is sent as decimal text, for example newsId 42 becomes news_id=42.
		params.put("news_id", String.valueOf(newsId));
		HttpUtil.getTranInfo(this,params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Gson gson = new Gson();
				// Gson maps the whole response straight onto News; the result is stored in market
				// so the picture click can read its cover url.
				// An empty or unreadable body leaves the screen as a failed request does.
				News fix;
				try {
					fix = gson.fromJson(content, News.class);
				} catch (JsonSyntaxException e) {
					fix = null;
				}
				if (fix == null) {
					removeProgressDialog();
					return;
				}
				market = fix;
				fillData(fix);
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				removeProgressDialog();
			}
		});
	}
	
	/**
	 * Created along with the activity on the main thread, so messages run on that thread. what 0
	 * hides the picture, and other codes are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				iv_pic.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};
	
	private void fillData(News news){
		tv_title_new.setText(news.getNewsTitle());
		// Example: an order number of 12 is shown as 浏览:12次.
		tv_scantimes.setText("浏览:"+String.valueOf(news.getOrderNum())+"次");
		// Hidden first, and shown again only when a usable cover url exists.
		iv_pic.setVisibility(View.GONE);
		wb_webview.getSettings().setJavaScriptEnabled(true);
		// With a null base url, relative links in the HTML body have no base to resolve against.
		wb_webview.loadDataWithBaseURL(null,news.getNewsInfo(), "text/html", "UTF-8", null);
		String url = news.getNewsCoverStr();
		// A null or empty url, or one containing default.jpg, counts as no cover. The hide goes
		// through the handler even though the view is already hidden.
		if (AbStrUtil.isEmpty(url) || url.contains("default.jpg")) { 
			handler.sendEmptyMessage(0);
		} else {
			iv_pic.setVisibility(View.VISIBLE);
			// The cover path is appended directly to a fixed host, so the stored path must begin
			// with the separator the host string lacks.
			String imgstr = "http://www.site.example" + url;
			ImageUtil imageUtil = ImageUtil.getInstance(this);
			imageUtil.setNormalImage();
			imageUtil.displayImage(iv_pic, imgstr);
		}
		removeProgressDialog();
	}

}
