/*
 * Shows a paged, pull-to-refresh list of orders for the user id stored under cookieId, using the
 * news list layout. The first load, the refresh icon and a header pull request page 1 through
 * refreshOrderList, and refreshTask replaces the adapter's items. A footer pull requests
 * currentPage + 1 through loadMoreOrderList, and loadMoreTask appends the result. Every request
 * carries that userid. currentPage rises only after a non-empty extra page reaches the adapter, so
 * an empty or failed footer load leaves it unchanged.
 */
package com.dorvovik.smartlogistics.activity;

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
import com.dorvovik.smartlogistics.adaper.UpOrderAdapter;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 待确定列表
 */
public class OrderUpListActivity extends BaseActivity implements  AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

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
	 * refreshTask replaces this adapter's items and loadMoreTask appends to them.
	 */
	private UpOrderAdapter mAdapter;
	/**
	 * Last page shown in the adapter. Refresh sets it to 1 and loadMoreTask.update raises it by
	 * one.
	 */
	private int currentPage = 1;
	private int pageSize = 15;
	/**
	 * Latest parsed reply. It is cleared at the start of each request and replaced in onSuccess.
	 */
	private List<Order> newList;
	private List<Order> list;
	
	
	@Override
	public void setContentview() {
		// Shares the news list layout, so the same view ids are bound.
		setAbContentView(R.layout.activity_news_list);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void initView() {
		tv_title.setText("货源待确认列表");
		newList = new ArrayList<Order>();
		list = new ArrayList<Order>();
		
		mListView.setEmptyView(emptyView);
		// list is only passed to the adapter constructor. The adapter's own methods change the
		// shown items afterwards.
		mAdapter = new UpOrderAdapter(this, list); 
		mListView.setAdapter(mAdapter);
		showProgressDialog(this.getResources().getString(R.string.issearching));
		refreshOrderList(pageSize,1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping an item only shows a toast, and no other screen opens.
				showToast("暂未提供接口！");
			}
		});
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View arg0) {
				OrderUpListActivity.this.finish();
			}
		});
		
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showProgressDialog(getResources().getString(R.string.issearching));
				refreshOrderList(pageSize,1);	
			}
		});
	}

	@Override
	public void fillView() {
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView arg0) {
		// Asks for the page after the last one shown. Neither this method nor loadMoreOrderList
		// changes currentPage.
		loadMoreOrderList(pageSize,currentPage+1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView arg0) {
		refreshOrderList(pageSize,1);
	}
	
	
	
	/**
	 * Loads page 1 fresh. With pageSize 15 the params are page_index=1, page_size=15 and userid.
	 * Paging fields are left out only if either argument is 0.
	 */
	private void refreshOrderList(final int page_size,final int page_index){
		currentPage = page_index;
		if (newList != null) {
			newList.clear();
		}
		AbRequestParams params = new AbRequestParams();
		if(page_size != 0 && page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}	
		// The int stored under cookieId is sent as text, in every request of this class.
		params.put("userid",String.valueOf(AbSharedUtil.getInt(getApplicationContext(),"cookieId")));
		HttpUtil.getUpList(this,params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getOrder(content);
				// A null or empty parse clears the adapter, which lets the ListView show the empty
				// view, and ends the refresh.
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
	 * Fetches the next page without touching currentPage. Example: with currentPage 3 the pull
	 * asks for page 4. An empty or failed reply leaves 3, so the next pull asks for 4 again, and a
	 * non-empty reply makes it 4 in loadMoreTask.
	 */
	private void loadMoreOrderList(final int page_size,final int page_index){
		if (newList != null) {
			newList.clear();
		}
		AbRequestParams params = new AbRequestParams();
		if(page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}	
		params.put("userid",String.valueOf(AbSharedUtil.getInt(getApplicationContext(),"cookieId")));
		HttpUtil.getUpList(this,params,new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getOrder(content);
				if (newList != null && newList.size() != 0) {
					loadMoreTask(newList);				
				}else {
					showToast("没有数据了哦!");
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
			
			@Override
			public void onFinish() {
			}
			
			// Failure hides the progress dialog, ends the footer load and shows an error toast.
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				removeProgressDialog();
				mAbPullToRefreshView.onFooterLoadFinish();
				showToast("加载出错");
			}
		});
	}
	
	
	/**
	 * 功能描述：刷新数据任务. 
	 */
	public void refreshTask(final List<Order> newList){
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener(){
			
			@Override
			public List<?> getList() {
				try {
					// Sets the counter to 1 again (refreshOrderList already set it before the
					// request), so footer loads continue from page 2.
					currentPage = 1;
					// Fixed 300 ms pause. An interrupt is printed and the list is still returned.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return newList;
			}
			
			@Override
			public void update(List<?> paramList) {
				if(newList!=null && newList.size()>0){
					// Replaces the adapter's items, then empties the captured list, which was the
					// newList field's object when the task was made. update reads this list, not
					// paramList.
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
	public void loadMoreTask(final List<Order> newList){
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public void update(List<?> paramList) {
				if(newList!=null && newList.size()>0){
					// The counter moves only once items are actually appended, so it keeps
					// matching the last page shown.
					currentPage = currentPage + 1;	
					mAdapter.addOrder(newList);
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			
			@Override
			public List<?> getList() {
				try {
					// Any exception during the pause becomes a toast via showToastInThread, and
					// the list is still returned.
					Thread.sleep(300);
				} catch (Exception e) {
					// 发送一个消息,弹出异常信息
					AbToastUtil.showToastInThread(OrderUpListActivity.this,e.getMessage());
				}
				return newList;
			}
		});
		mAbTask.execute(item);
	}
}
