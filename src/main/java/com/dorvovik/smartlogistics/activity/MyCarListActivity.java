/*
 * Shows the current user's published cars in a pull-to-refresh list, fetched in pages of 15.
 * initView builds the adapter and loads page 1. A header pull or the refresh icon reloads page 1,
 * and a footer pull asks for currentPage + 1. Each request goes through HttpUtil.getMyCarsList
 * with the user id stored under "cookieId". ObjectParse.getCars parses the reply, and an AbTask
 * waits 300 ms before replacing or appending adapter rows. currentPage is shared by all of these
 * paths: refresh sets it to 1, and it rises only after a non-empty extra page is appended.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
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
import com.dorvovik.smartlogistics.adaper.CarListAdapter;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class MyCarListActivity extends BaseActivity implements
		OnHeaderRefreshListener, OnFooterLoadListener{
	
	/**
	 * Last page shown in the list; it stays put when a load-more comes back empty, so the same
	 * next page is asked for again.
	 */
	private int currentPage = 1;

	/**
	 * Sent as page_size on every request.
	 */
	private int pageSize = 15;
	
	private CarListAdapter mAdapter;
	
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
	 * Latest page parsed from the server; cleared before each request and replaced by the parse
	 * result in onSuccess.
	 */
	private List<Car> newList;
	/**
	 * Backing list handed to the adapter when it is created.
	 */
	private List<Car> list;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_list);
		// The views are fetched right after the layout is set so the pull listeners and progress
		// drawables can be attached here.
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
		tv_title.setText("已发布的车源");
		newList = new ArrayList<Car>();
		list=new ArrayList<Car>();
		// ListView shows emptyView whenever the adapter has no rows, e.g. after an empty refresh
		// clears it.
		mListView.setEmptyView(emptyView);
		mAdapter = new CarListAdapter(MyCarListActivity.this, list);
		mListView.setAdapter(mAdapter);
		// The dialog stays up until a refresh callback removes it, on failure, empty result or
		// task update.
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshCarList(pageSize, 1);
        
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> paramAdapterView, View v,int position, long id) {
				Intent in=new Intent(MyCarListActivity.this, MyCarDetailActivity.class);
				// The extra is a long, the value the adapter returns from getItemId for the tapped
				// row.
				in.putExtra("carId", mAdapter.getItemId(position));
				startActivity(in);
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
				// Same path as a header pull, but with the progress dialog shown first.
				refreshCarList(pageSize, 1);
			}
		});

	}

	@Override
	public void fillView() {

	}
	
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: after the first refresh currentPage is 1, so this asks for page 2; if page 2
		// has rows, currentPage becomes 2 and the next pull asks for page 3.
		loadMoreCarList(pageSize, currentPage+1);
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshCarList(pageSize, 1);
	}
	


	/**
	 * 初始化车辆列表
	 */
	private void refreshCarList(final int page_size, final int page_index) {

		currentPage = page_index;
		if (newList != null) newList.clear();
		
		AbRequestParams params = new AbRequestParams();
		// Refresh is always called here with 15 and 1, so both paging parameters are sent.
		if (page_size != 0 && page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		// The server filters by this id.
		params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));

		HttpUtil.getMyCarsList(this, params, new AbStringHttpResponseListener() {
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
						newList = ObjectParse.getCars(content);
						// An empty first page clears the adapter so the empty view appears.
						if (null == newList || newList.size() == 0) {
							mAdapter.clearList();
							removeProgressDialog();
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else {
							refreshTask(newList);
						}
					}
				});

	}
	private void loadMoreCarList(final int page_size, final int page_index) {

		// currentPage advances in loadMoreTask once the page has loaded
		if (newList != null) newList.clear();
		
		AbRequestParams params = new AbRequestParams();
		// Only page_index is checked; it is at least 2 when reached from onFooterLoad.
		if (page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
		
		HttpUtil.getMyCarsList(this, params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onFinish() {
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast("加载出错");
						mAbPullToRefreshView.onFooterLoadFinish();
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getCars(content);
						// No rows means the end of the data; currentPage is not raised.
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
	public void refreshTask(final List<Car> newList) {
		// The parameter shadows the newList field, so the task works on the list passed in from
		// onSuccess.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					currentPage = 1;
					// Runs before update; the 300 ms pause delays when the new rows and the end of
					// the refresh animation appear.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				// Uses the captured list rather than paramList, though getList returned the same
				// list.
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
	public void loadMoreTask(final List<Car> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					AbToastUtil.showToastInThread(MyCarListActivity.this,e.getMessage());
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				if ((newList != null) && (newList.size() > 0)) {
					
					// Raised only here, after rows arrive, so a failed or empty load-more leaves
					// the page index where it was.
					currentPage = currentPage + 1;
					
					mAdapter.addCars(newList);
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		mAbTask.execute(item);
	}
	

}
