/*
 * Shows a paged list of freight market entries near the device's stored location. The user can
 * pull down to refresh, pull up for the next page, open one entry, or view the loaded entries on a
 * map. Both fetch paths send the page and the coordinates through HttpUtil.getTranList and parse
 * the reply with ObjectParse.getNews. A non-empty result goes to an AbTask whose background step
 * waits 300 ms before update() pushes it into the adapter. currentPage is the shared paging
 * cursor: a refresh resets it to 1, and a load-more raises it only after a non-empty page reaches
 * the adapter.
 */
package com.dorvovik.smartlogistics.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.MarketAdapter;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MarketListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	
    private MarketAdapter mAdapter;
    @AbIocView(id = R.id.mListView)
    private ListView mListView;
    @AbIocView(id = R.id.mPullRefreshView)
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Holds the entries from the latest response; each fetch clears it first, and the success
     * callback replaces it with the newly parsed list.
     */
    private List<News> newList = null;
    /**
     * Backing list handed to the adapter; later data reaches the screen only through the adapter's
     * refreshList, addNews and clearList calls.
     */
    private List<News> list = null;
	@AbIocView(id = R.id.iv_refresh)
	private ImageView iv_refresh;
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	
	//当前页
  	private int currentPage = 1;
  	//每页数量
  	private int pageSize = 15;
  	
  	/**
  	 * Read once from shared preferences in setContentview and sent with every list request, so a
  	 * location stored later is not used by this activity instance.
  	 */
  	private String latitude;
  	private String longitude;
	/**
     * 初始化所有操作
     */
    @SuppressLint("NewApi")
	@Override
    public void setContentview() {
        this.setAbContentView(R.layout.activity_news_list);
        latitude=AbSharedUtil.getString(getApplicationContext(), "latitude");
        longitude=AbSharedUtil.getString(getApplicationContext(), "longitude");
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mListView = (ListView) findViewById(R.id.mListView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void initView() {
    	btn_right.setText("地图");
		tv_title.setText("货运市场列表");
		btn_right.setVisibility(View.VISIBLE);
		
        newList = new ArrayList<News>();
        list =  new ArrayList<News>();
        // With the empty view attached, a refresh that returns no rows and clears the adapter
        // shows emptyView instead of a blank list.
        mListView.setEmptyView(emptyView);
        mAdapter = new MarketAdapter(this,list);
        //使用ListView 
        mListView.setAdapter(mAdapter);
        
		// The first page is requested as soon as the view is set up; whichever refresh callback
		// ends the request closes this dialog.
		this.showProgressDialog(getResources().getString(R.string.issearching));
        refreshNewsList(pageSize,1);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	/**
        	 * 条目点击事件
        	 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 Intent in=new Intent(getApplicationContext(), NewsDetailActivity.class);
				  in.putExtra("newsId", mAdapter.getItemId(position));
				  startActivity(in);
			}

		});
    }

    @Override
    public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(MarketListActivity.this,MapMarketActivity.class);
				Bundle b = new Bundle();
				// Sends only the entries the adapter currently holds, cast to Serializable, so the
				// map shows exactly the pages loaded so far.
				b.putSerializable("news", (Serializable)mAdapter.getNews());
				in.putExtras(b);
				startActivity(in);
				
			}
		});
		
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Unlike the pull-down gesture, this button shows a progress dialog before
				// reloading page 1.
				MarketListActivity.this.showProgressDialog(getResources().getString(R.string.issearching));
		        refreshNewsList(pageSize,1);
			}
		});
		
    }

	@Override
	public void fillView() {

	}

	/**
	 * 上拉加载监听器
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Requests the page after the last one that arrived, e.g. with currentPage 2 and pageSize
		// 15 it asks for page_index 3 and page_size 15.
		loadMoreNewsList(pageSize,currentPage+1);
	}


	/**
	 * 下拉刷新监听器
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshNewsList(pageSize,1);
	}
	
	/**
	 * 刷新列表
	 * @param page_size：每页条数
	 * @param page_index：当前页
	 */
	private void refreshNewsList(int page_size, int page_index) {
		//清空List
		currentPage = page_index;
		if (newList != null) newList.clear();
		//AbRequestParams 为 HttpClient 提供了一个类似 Map 的接口来存放请求参数
		AbRequestParams params = new AbRequestParams();
		// page_size或page_index为0时，不进行分页。
		if ((page_size != 0) &&(page_index != 0)) {
			// Paging parameters are sent only when both size and index are non-zero; otherwise the
			// request carries only the coordinates.
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		// Longitude goes under dong_jing and latitude under bei_wei.
		params.put("dong_jing", longitude);
		params.put("bei_wei", latitude);
		HttpUtil.getTranList(MarketListActivity.this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}
			// 完成后调用，失败，成功
			@Override
			public void onFinish() {
			}
			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				removeProgressDialog();
				showToast("加载出错");
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			// 获取Json对象
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getNews(content);
				// A null or empty parse clears the shown list, so a refresh that finds nothing
				// empties the screen rather than keeping stale rows.
				if(newList == null || newList.size() == 0 ){
					//无数据时清空列表
					mAdapter.clearList();
					removeProgressDialog();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}else{
					refreshTask(newList);
				}
			}

		});
	}
	
	/**
	 * 加载更多列表
	 * 
	 * @param page_size：每页条数
	 * @param page_index：要加载的页
	 */
	private void loadMoreNewsList(int page_size, int page_index) {
		if (newList != null) newList.clear();

		AbRequestParams params = new AbRequestParams();
		// Only page_index is checked here; the single caller passes currentPage + 1, which is at
		// least 2 while currentPage stays at 1 or above.
		if (page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("dong_jing", longitude);
		params.put("bei_wei", latitude);
		HttpUtil.getTranList(MarketListActivity.this, params, new AbStringHttpResponseListener() {

			/**
			 * 开始执行前
			 */
			@Override
			public void onStart() {
			}

			/**
			 * 完成后调用，失败，成功
			 */
			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				removeProgressDialog();
				showToast("加载出错");
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getNews(content);
				// An empty page leaves currentPage unchanged, so the next pull-up asks for the
				// same page again.
				if(newList == null || newList.size() == 0 ){
					showToast("没有数据了哦!");
					mAbPullToRefreshView.onFooterLoadFinish();
				}else{
					loadMoreTask(newList);
				}
			}
		});

	}
	/**
	 * 刷新
	 * @param newList
	 */
	public void refreshTask(final List<News> newList){
		AbTask mAbTask = new AbTask(); 
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> items) {
				if(newList!=null&&newList.size()>0){
					mAdapter.refreshList(newList);
					newList.clear();
				}
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			@Override
			public List<?> getList() {
				try {
					// currentPage is reset again on the AbTask worker thread, after
					// refreshNewsList has already set it from page_index.
					currentPage = 1;
					// The pause only delays when update() applies the list; getList returns the
					// same list it was given.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return newList;
			}
		});	
		mAbTask.execute(item);
	}
	
	/**
	 * 加载
	 * @param newList
	 */
	public void loadMoreTask(final List<News> newList){
		AbTask mAbTask = new AbTask(); 
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> items) {
				if(newList!=null&&newList.size()>0){
					// The cursor advances only here, after the page has reached the adapter, so a
					// failed or empty load never skips a page.
					currentPage = currentPage + 1;
					mAdapter.addNews(newList);
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			@Override
			public List<?> getList() {
				try {
					//如果自已想加载显示一会，可以用try一下。
					Thread.sleep(300);	
				} catch (Exception e) {
					AbToastUtil.showToastInThread(MarketListActivity.this,e.getMessage());
				}
				return newList;
			}
		});	
		mAbTask.execute(item);
	}
}
