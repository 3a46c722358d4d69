/*
 * Shows a paged, pull-to-refresh list of news items and opens a detail screen for the tapped one.
 * The first load, the refresh icon and a header pull all request page 1 through refreshNewsList,
 * whose result replaces the adapter's items via refreshTask. A footer pull requests the next page
 * through loadMoreNewsList, whose result is appended via loadMoreTask. Both paths share the
 * currentPage counter and the newList field, which holds the latest parsed reply. Every outcome of
 * a refresh ends the header animation and removes the progress dialog, and every outcome of a
 * footer load ends the footer animation.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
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
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.NewsAdapter;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻资讯列表
 */
public class NewsListActivity extends BaseActivity implements  AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

	@AbIocView(id=R.id.btn_back)
	private Button btn_back;
	@AbIocView(id=R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id=R.id.iv_refresh)
	private ImageView iv_refresh;
	
	@AbIocView(id=R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.mListView)
	private ListView mListView;
	@AbIocView(id=R.id.ll_empty)
	private LinearLayout emptyView;

	/**
	 * The adapter is built over the list field, and loadMoreTask hands each page to the adapter.
	 */
	private NewsAdapter mAdapter;
	/**
	 * Page number of the last page requested, or 1 after a refresh. onFooterLoad asks for
	 * currentPage + 1, so it is never below 1 and footer requests start at page 2.
	 */
	private int currentPage = 1;
	/**
	 * Items per request, sent as page_size. Every request in this class passes this value.
	 */
	private int pageSize = 15;
	/**
	 * Latest parsed reply. Each request clears it first, and onSuccess then replaces it with the
	 * newly parsed list.
	 */
	private List<News> newList;
	/**
	 * Only handed to the adapter constructor. Nothing else in this class touches it directly.
	 */
	private List<News> list;
	
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_list);
		// The pull view and list view are fetched right after the layout is set, so the refresh
		// listeners and progress drawables can be attached here.
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void initView() {
		tv_title.setText("新闻资讯");
		newList = new ArrayList<News>();
		list = new ArrayList<News>();
		
		// ListView shows this view whenever the adapter has no items, for example after an empty
		// refresh runs clearList.
		mListView.setEmptyView(emptyView);
		mAdapter = new NewsAdapter(this, list); 
		mListView.setAdapter(mAdapter);
		// This dialog is closed by whichever refresh outcome ends the request: refreshTask.update,
		// the empty-result branch or onFailure.
		showProgressDialog(this.getResources().getString(R.string.issearching));
		refreshNewsList(pageSize,1);
		//点击新闻打开详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent in = new Intent(getApplicationContext(),NewsDetailActivity.class);
				// getItemId returns a long, so the extra is stored as a long and must be read back
				// as one.
				in.putExtra("newsId", mAdapter.getItemId(arg2));
				startActivity(in);
			}
		});
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				NewsListActivity.this.finish();
			}
		});
		
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Behaves like the initial load: it reloads from page 1 and drops any pages
				// appended by footer loads.
				showProgressDialog(getResources().getString(R.string.issearching));
				refreshNewsList(pageSize,1);	
			}
		});
	}

	@Override
	public void fillView() {
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// currentPage is set to the requested page before the request is sent and set back when
		// that load fails or is empty, so each footer pull asks for the page after the last one loaded.
		loadMoreNewsList(pageSize,currentPage+1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		// A header pull reuses the refresh path without opening a dialog. The dismiss calls that
		// follow are then harmless.
		refreshNewsList(pageSize,1);
	}
	
	
	
	/**
	 * Requests one page and, on success, replaces the list. With page_size 15 and page_index 1 the
	 * params are page_index=1 and page_size=15. If either argument is 0, no paging fields are
	 * sent.
	 */
	private void refreshNewsList(final int page_size,final int page_index){
		currentPage = page_index;
		// Empties the previous reply's list before this request's parse replaces the field.
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		if(page_size != 0 && page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}	
		HttpUtil.getNewsList(this,params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getNews(content);
				// A null or empty parse counts as "no news". The adapter is cleared so the empty
				// view appears.
				if (newList != null && newList.size() != 0) {
					refreshTask(newList);	
				}else {
					mAdapter.clearList();
					removeProgressDialog();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}				
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				showToast("加载出错");
			}
		});
	}
	
	/**
	 * Requests one more page and appends it. Only page_index is checked before the paging fields
	 * are added, and here that index is always at least 2.
	 */
	private void loadMoreNewsList(final int page_size,final int page_index){
		currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		if(page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}	
		HttpUtil.getNewsList(this,params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getNews(content);
				if (newList != null && newList.size() != 0) {
					loadMoreTask(newList);				
				}else {
					showToast("没有数据了哦!");
					// Example: currentPage is 1, the pull requests page 2 and sets currentPage to
					// 2. An empty reply resets it to 1, so the next pull asks for page 2 again.
					currentPage = page_index - 1;
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				removeProgressDialog();
				currentPage = page_index - 1;
				mAbPullToRefreshView.onFooterLoadFinish();
				showToast("加载出错");
			}
		});
	}
	
	
	/**
	 * 功能描述：刷新数据任务. 
	 */
	public void refreshTask(final List<News> newList){
		// update ignores paramList and reads the newList captured by this method.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener(){
			
			@Override
			public List<?> getList() {
				try {
					// Sets the counter to 1 again, which keeps footer loads starting from page 2
					// after any refresh.
					currentPage = 1;
					// Fixed 300 ms pause. An interrupt only prints the stack trace, and the list
					// is still returned.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return newList;
			}
			
			@Override
			public void update(List<?> paramList) {
				if(newList!=null && newList.size()>0){
					// Replaces the adapter's items with this page, then empties the passed list.
					// That list is the object the newList field held when the task was made.
					mAdapter.refreshList(newList);
					newList.clear();
				}
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			
		});
		
		mAbTask.execute(item);	
	}
	
	/**
	 * 功能描述：加载更多数据任务. 
	 */
	public void loadMoreTask(final List<News> newList){
		// Same task shape as refreshTask, but update appends instead of replacing and leaves
		// currentPage alone, since loadMoreNewsList already advanced it.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public void update(List<?> paramList) {
				if(newList!=null && newList.size()>0){
					mAdapter.addNews(newList);
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					// 发送一个消息,弹出异常信息
					AbToastUtil.showToastInThread(NewsListActivity.this,e.getMessage());
				}
				return newList;
			}
		});
		mAbTask.execute(item);
	}
}
