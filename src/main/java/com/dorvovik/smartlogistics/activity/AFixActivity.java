/*
 * Shows a paged, pull-to-refresh list of nearby repair entries, fetched with the latitude and
 * longitude stored in shared preferences. A header pull reloads page 1 through refreshFixList and
 * refreshTask, which replace the adapter's contents. A footer pull asks for the next page through
 * loadMoreFixList and loadMoreTask, which append to it. Both paths parse the response with
 * ObjectParse.getFixs, then hand the page to an AbTask whose getList sleeps 300 ms before update
 * changes the adapter and closes the progress dialog and refresh indicator. currentPage is shared
 * by both paths, and the map button forwards the adapter's current entries to AroundFixActivity.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dorvovik.smartlogistics.adaper.FixAdapter;
import com.dorvovik.smartlogistics.entity.Fix;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边维修列表
 */
public class AFixActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	
	/**
	 * One-based page index; reset to 1 on refresh and advanced by one on footer load, before the
	 * request returns; a failed or empty footer load sets it back.
	 */
	private int currentPage = 1;
	/**
	 * Rows per page, sent as page_size alongside every non-zero page_index.
	 */
	private int page_size = 15;
	
	/**
	 * Backing list handed to FixAdapter in init; after that only the adapter's methods change what
	 * the list view shows.
	 */
	private List<Fix> list;
	/**
	 * Last parsed response page; cleared before each request and again after the adapter has taken
	 * its rows.
	 */
	private List<Fix> newList;
	private FixAdapter mAdapter;
	// 刷新View
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;
	
	/**
	 * Read once in setContentview and sent as bei_wei with every page request.
	 */
	private String latitude;
	/**
	 * Read once in setContentview and sent as dong_jing with every page request.
	 */
	private String longitude;
	
	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_aroundfix);
		
		// Coordinates stay fixed for the activity's lifetime; a later change in shared preferences
		// is not seen until the activity is recreated.
		latitude = AbSharedUtil.getString(getApplicationContext(), "latitude");
		longitude = AbSharedUtil.getString(getApplicationContext(), "longitude");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void initView() {
		tv_title.setText("周边维修");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("地图");
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
	}
	
	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		// 一些初始数据的获取
		init();
		
		// 点击列表项进入详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(getApplicationContext(), PerDetailActivity.class);
				Bundle b = new Bundle();
				// The adapter's item id for the tapped row is passed to PerDetailActivity under
				// the key newsId.
				b.putSerializable("newsId", mAdapter.getItemId(position));
				in.putExtras(b);
				startActivity(in);
			}
		});
	}
	
	@Override
	public void fillView() {
		// 设置下拉刷新进度条样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// 设置上拉刷新进度条样式
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}
	
	/**
	 * Uses mListView and emptyView, so those views must already be bound; with no rows in the
	 * adapter, the list shows emptyView.
	 */
	private void init() {
		newList = new ArrayList<Fix>();
		list = new ArrayList<Fix>();
		mListView.setEmptyView(emptyView);
		mAdapter = new FixAdapter(getApplicationContext(), list);
		mListView.setAdapter(mAdapter);
		// Opens the searching dialog and requests page 1; every completion path of that request
		// closes the dialog again.
		showLoadDialog();
	}
	
	private void showLoadDialog() {
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshFixList(1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right:
			// Sends the adapter's current entries under the key fixs, which AroundFixActivity
			// reads back to place one marker per entry.
			Intent in = new Intent(AFixActivity.this, AroundFixActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("fixs", (Serializable) mAdapter.getFixs());
			in.putExtras(b);
			startActivity(in);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Asks for the page after the last one loaded, e.g. with page 2 shown it requests page 3.
		loadMoreFixList(currentPage + 1);
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshFixList(1);
	}
	
	/**
	 * Resets paging to the given page and requests it; a non-empty result replaces the adapter's
	 * rows through refreshTask.
	 */
	private void refreshFixList(int page_index) {
		currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		// A page_index of 0 would send no paging parameters at all; the callers here always pass
		// 1.
		if (page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("dong_jing", longitude);
		params.put("bei_wei", latitude);
		HttpUtil.getFixs(AFixActivity.this, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AFixActivity.this.showToast("加载数据出错");
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getFixs(content);
				// An empty or unparsable response clears the adapter, so the list falls back to
				// emptyView.
				if (newList == null || newList.size() == 0) {
					mAdapter.clearList();
					removeProgressDialog();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				} else {
					// The dialog and header indicator are closed later, in refreshTask's update.
					refreshTask(newList);

				}
			}
			
		});
	}
	
	/**
	 * Same request as refreshFixList, but for a later page, and its rows are appended instead of
	 * replacing the list.
	 */
	private void loadMoreFixList(int page_index) {
		// Set before the request; a failure or an empty page sets it back, so the next footer load
		// asks for this page again.
		currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		if (page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("dong_jing", longitude);
		params.put("bei_wei", latitude);
		HttpUtil.getFixs(AFixActivity.this, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AFixActivity.this.showToast("加载数据出错");
				removeProgressDialog();
				// For example, if a request for page 3 fails, currentPage goes back to 2.
				currentPage = page_index - 1;
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getFixs(content);
				if (newList == null || newList.size() == 0) {
					// An empty page is treated as the end of the data; the page number is rolled
					// back as on failure.
					AFixActivity.this.showToast("没有数据了哦!");
					currentPage = page_index - 1;
					mAbPullToRefreshView.onFooterLoadFinish();
				} else {
					loadMoreTask(newList);

				}
			}
			
		});
	}

	/**
	 * getList resets currentPage to 1 and returns the same list instance after a 300 ms pause;
	 * update then replaces the adapter's rows with it.
	 */
	public void refreshTask(final List<Fix> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				try {
					currentPage = 1;
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				List<Fix> newList = (List<Fix>) paramList;
				if (newList != null && newList.size() > 0) {

					mAdapter.refreshList(newList);
					
					newList.clear();
				}
				// The dialog and header indicator are closed here whether or not the list had
				// rows.
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
	
	/**
	 * Appends a page to the adapter (which holds list), then clears the passed list.
	 */
	public void loadMoreTask(final List<Fix> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				List<Fix> newList1 = (List<Fix>) paramList;
				if (newList != null && newList.size() > 0) {
					mAdapter.addFixs(newList);
					newList1.clear();
				}
				// The footer indicator is always finished here, so the next footer pull can start.
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				try {
					// Same 300 ms pause as in refreshTask before update receives the page.
					Thread.sleep(300);
				} catch (Exception e) {
					AbToastUtil.showToastInThread(AFixActivity.this, e.getMessage());
				}
				return newList;
			}
		});
		mAbTask.execute(item);
	}
}
