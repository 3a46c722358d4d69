/*
 * Loads one freight-market news item by id and shows its title, view count and HTML body. initView
 * reads the id from the Intent and opens a progress dialog. fillView then starts getNewsDetail,
 * whose success handler parses the body with Gson and passes a valid News to fillData, which fills
 * the views and closes the dialog. Every outcome of the request, including a failure and an
 * unparsable body, ends by removing the dialog.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.ioc.AbIocView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.util.HttpUtil;

public class NewsDetailActivity extends BaseActivity {

    @AbIocView(id = R.id.btn_back)
    private Button    btn_back;

    @AbIocView(id = R.id.tv_title)
    private TextView  tv_title;
    
    @AbIocView(id = R.id.iv_pic)
    private ImageView iv_pic;
    
    @AbIocView(id = R.id.tv_title_new)
    private TextView  tv_title_new;
    
    @AbIocView(id = R.id.tv_scantimes)
    private TextView  tv_scantimes;
    
    @AbIocView(id = R.id.tv_content)
    private TextView  tv_content;
    
    @AbIocView(id = R.id.wb_webview)
    private WebView   wb_webview;
    
    private News  market;
    
    long newsId = 0;
    
    @Override
    public void setContentview() {
        setAbContentView(R.layout.activity_news_details);
    }

    @Override
    public void initView() {
        tv_title.setText("货运市场详情");
        market = new News();
        // Requires the launching Intent to carry extras; getLong returns 0 if the newsId key is
        // absent.
        newsId = getIntent().getExtras().getLong("newsId");
        // Closed by getNewsDetail's failure path, by its null-result path, or at the end of
        // fillData.
        showProgressDialog("");
    }

    @Override
    public void setListener() {
        btn_back.setOnClickListener(new OnClickListener() {  
            @Override
            public void onClick(View v) {
                finish();
            }
        });  
    }

    @Override
    public void fillView() {
        getNewsDetail();
        iv_pic.setOnClickListener(new OnClickListener() {  
            @Override
            public void onClick(View v) {
          
            }
        });
    }
    
    public void getNewsDetail() {
      AbRequestParams params = new AbRequestParams();
      // The id is sent as text under news_id.
      params.put("news_id", String.valueOf(newsId));
      HttpUtil.getTranInfo(this, params, new AbStringHttpResponseListener() {

          @Override
          public void onStart() {
          }

          @Override
          public void onFinish() {
          }

          @Override
          public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
          }

          @Override
          public void onSuccess(int statusCode, String content) {
              Gson gson = new Gson();
              // An empty or unreadable body leaves the screen as a failed request does.
              News news;
              try {
                  news = gson.fromJson(content, News.class);
              } catch (JsonSyntaxException e) {
                  news = null;
              }
              if (news == null) {
                  removeProgressDialog();
                  return;
              }
              // Keeps the last parsed item in market before the views are filled.
              market = news;
              fillData(news);
          }
      });
  }
    
    /**
     * @Description: 填充数据
     */
    private void fillData(News news) {
        tv_title.setText(news.getNewsTitle());
        // The title fills both the header bar, replacing the placeholder set in initView, and the
        // heading above the body.
        tv_title_new.setText(news.getNewsTitle());
        // Wraps the view count in fixed text; for example, an order number of 12 becomes 浏览:12次.
        tv_scantimes.setText("浏览:"+String.valueOf(news.getOrderNum())+"次");
        // The picture view is always hidden here, so the item's body comes only from the HTML
        // below.
        iv_pic.setVisibility(View.GONE);
        WebSettings webSettings = wb_webview.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // With a null base URL the HTML is loaded as about:blank, so relative links and images in
        // it have no host to resolve against. The body is passed as text/html in UTF-8.
        wb_webview.loadDataWithBaseURL(null, news.getNewsInfo(), "text/html", "UTF-8", null);
        removeProgressDialog();
    }
}
