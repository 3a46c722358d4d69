/*
 * Shows the current user's car orders in a pull-to-refresh list, fetched 15 per page. initView
 * sets up the adapter and loads page 1 straight away. A header pull or the refresh icon reloads
 * page 1, and a footer pull requests currentPage + 1. Both paths call HttpUtil.getMyCar with the
 * user id stored under "cookieId" and parse the reply with ObjectParse.getOrder. An AbTask then
 * replaces or appends adapter rows after a 300 ms pause. currentPage is reset to 1 by refresh and
 * raised only when an extra page actually adds orders.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.MyOrderAdapter;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class MyCarOrderListActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnFooterLoadListener{
	
	/**
	 * Page index last displayed; unchanged by empty or failed load-more, so the next footer pull
	 * retries the same page.
	 */
	private int currentPage = 1;

	/**
	 * Number of orders requested per page, sent as page_size.
	 */
	private int pageSize = 15;
	
	private MyOrderAdapter mAdapter;
	
	@AbIocView(id = R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.mListView)
	private ListView mListView;
	@AbIocView(id = R.id.iv_refresh)
	private ImageView iv_refresh;
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;

	/**
	 * Holds the page most recently parsed; emptied before each request.
	 */
	private List<Order > newList;
	/**
	 * List given to the adapter when it is created in initView.
	 */
	private List<Order > list;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_list);
		// Looked up after setAbContentView so the listeners and footer/header drawables below can
		// be set on them.
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));	
		
	}

	@Override
	public void initView() {
		tv_title.setText("我的车源订单");
		newList = new ArrayList<Order >();
		list=new ArrayList<Order >();
		// Shown by the ListView while the adapter holds no orders.
		mListView.setEmptyView(emptyView);
		mAdapter = new MyOrderAdapter(MyCarOrderListActivity.this, list);
		mListView.setAdapter(mAdapter);
		// Removed again by whichever refresh callback finishes: failure, empty result or task
		// update.
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshOrderList(pageSize, 1);
        
		mListView.setOnItemClickListener(new OnItemClickListener() {
			// Tapping an order has no effect.
			public void onItemClick(AdapterView<?> paramAdapterView, View v,int position, long id) {
			}
		});
		
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		iv_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
		        showProgressDialog(getResources().getString(R.string.issearching));
				// Reloads from page 1 with the progress dialog, like a header pull.
				refreshOrderList(pageSize, 1);
			}
		});

	}

	@Override
	public void fillView() {

	}
	
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: with currentPage 3 this requests page 4; currentPage becomes 4 only if that
		// page returns orders.
		loadMoreOrderList(pageSize, currentPage+1);
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshOrderList(pageSize, 1);
	}
	


	/**
	 * 初始化列表
	 */
	private void refreshOrderList(final int page_size, final int page_index) {

		currentPage = page_index;
		if (newList != null) newList.clear();
		
		AbRequestParams params = new AbRequestParams();
		// Both values are non-zero on every call here, so paging is always sent.
		if (page_size != 0 && page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));

		HttpUtil.getMyCar(this, params, new AbStringHttpResponseListener() {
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
						mAbPullToRefreshView.onHeaderRefreshFinish();
						showToast("加载出错");
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getOrder(content);
						if (null == newList || newList.size() == 0) {
							// Clearing the adapter on an empty result lets the empty view show
							// instead of stale orders.
							mAdapter.clearList();
							removeProgressDialog();
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else {
							refreshTask(newList);
						}

					}
				});

	}
	/**
	 * Called only from onFooterLoad, with page_index at least 2.
	 */
	private void loadMoreOrderList(final int page_size, final int page_index) {

		// currentPage advances in loadMoreTask once the page has loaded
		if (newList != null) newList.clear();
		
		AbRequestParams params = new AbRequestParams();
		if (page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
		
		HttpUtil.getMyCar(this, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onFinish() {
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// Both the dialog and the footer spinner are cleared so neither stays
						// stuck after an error.
						removeProgressDialog();
						mAbPullToRefreshView.onFooterLoadFinish();
						showToast("加载出错");
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getOrder(content);
						// An empty page ends paging for now and leaves currentPage unchanged.
						if (null == newList || newList.size() == 0) {
							showToast("没有数据了哦!");
							mAbPullToRefreshView.onFooterLoadFinish();
						} else {

							loadMoreTask(newList);

						}
					}
				});
	}

	/**
	 * 任务 下拉刷新
	 */
	public void refreshTask(final List<Order> newList) {
		// newList here is the page passed from onSuccess, not the field of the same name.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// currentPage is set to 1 again, matching the value refreshOrderList already
					// set.
					currentPage = 1;
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				// update reads the captured list; paramList is the same list returned by getList.
				if ((newList != null) && (newList.size() > 0)) {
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
	 * 任务 上拉加载更多
	 */
	public void loadMoreTask(final List<Order> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// Any exception during the pause is shown as a toast through
					// showToastInThread.
					Thread.sleep(300);
				} catch (Exception e) {
					AbToastUtil.showToastInThread(MyCarOrderListActivity.this,e.getMessage());
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				if ((newList != null) && (newList.size() > 0)) {
					
					// Advanced only once rows are appended, keeping currentPage equal to the last
					// page shown.
					currentPage = currentPage + 1;
					
					mAdapter.addOrder(newList);
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}
	

}
