/*
 * Lists the service outlets of one line: the "carid" extra becomes the "userid" parameter of
 * HttpUtil.getCarNet, ObjectParse.getCarNet parses the reply, and a non-empty result goes through
 * an AbTask whose getList pauses 300 ms before update hands the rows to CarNetAdapter. initView
 * and the refresh icon both open the progress dialog and start the same request. Each outcome of
 * refreshCarNetList and refreshTask removes the dialog.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.View;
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
import com.dorvovik.smartlogistics.adaper.CarNetAdapter;
import com.dorvovik.smartlogistics.entity.CarNet;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 专线网点列表页面
 * 
 */
public class CarNetListActivity extends BaseActivity {

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;

	@AbIocView(id = R.id.iv_refresh)
	private ImageView iv_refresh;

	/** 下拉刷新view */
	@AbIocView(id = R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	/** listview */
	@AbIocView(id = R.id.mListView)
	private ListView mListView;

	/** adapter */
	private CarNetAdapter mAdapter;
	/** 空数据时显示的view */
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	/**
	 * Latest parsed reply; cleared before each request and again after refreshTask's update has
	 * passed its rows to the adapter.
	 */
	private List<CarNet> newList;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	/**
	 * Backing list given to CarNetAdapter; loadMoreTask appends to it.
	 */
	private List<CarNet> list;
	/**
	 * Overwritten in setContentview from a String "carid" extra, which CarLineDetailActivity
	 * supplies.
	 */
	private String userid = "-1";

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_list);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.mListView);
		// Both gestures are off, so reloading goes through the refresh icon.
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.setLoadMoreEnable(false);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		
		userid = getIntent().getExtras().getString("carid");
	}

	@Override
	public void initView() {
		
		tv_title.setText("专线网点");
		newList = new ArrayList<CarNet>();
		list = new ArrayList<CarNet>();
		// The ListView shows ll_empty whenever the adapter is empty, e.g. after an empty reply
		// clears it.
		mListView.setEmptyView(emptyView);
		mAdapter = new CarNetAdapter(this, list);
		mListView.setAdapter(mAdapter);
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshCarNetList();

	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		iv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showProgressDialog(getResources().getString(R.string.issearching));
				refreshCarNetList();
			}
		});
	}

	@Override
	public void fillView() {

	}

	/**
	 * 刷新
	 */
	private void refreshCarNetList() {

		if (newList != null) newList.clear();

		AbRequestParams params = new AbRequestParams();
		params.put("userid", userid);
		HttpUtil.getCarNet(this, params,
				new AbStringHttpResponseListener() {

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
						showToast("加载出错");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						newList=ObjectParse.getCarNet(content);
						// A null or empty result empties the adapter rather than keeping stale
						// rows, and closes the dialog here because no task runs.
						if (newList == null || newList.size() == 0) {
							mAdapter.clearList();
							removeProgressDialog();

						} else {
							refreshTask(newList);
						}
					}
				});
	}

	private void loadMoreCarNetList(final int page_size, final int page_index) {

		if (newList != null) newList.clear();

		AbRequestParams params = new AbRequestParams();
		if(page_index!=0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		
		params.put("userid", userid);
		HttpUtil.getCarNet(this, params,
				new AbStringHttpResponseListener() {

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
						mAbPullToRefreshView.onFooterLoadFinish();
						showToast("加载出错");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						newList=ObjectParse.getCarNet(content);
						if (newList == null || newList.size() == 0) {
							showToast("没有数据了哦!");
							mAbPullToRefreshView.onFooterLoadFinish();

						} else {
							loadMoreTask(newList);
						}
					}
				});
	}

	/**
	 * 刷新数据
	 */
	public void refreshTask(final List<CarNet> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {

				try {
					// Interruption is only logged; the list is still returned.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return newList;
			}

			@Override
			public void update(List<?> paramList) {

				if (newList != null && newList.size() > 0) {
					mAdapter.refreshList(newList);
					// The parameter shadows the field but, coming from refreshCarNetList, is the
					// same list object, so this also empties the field.
					newList.clear();
				}
				// Runs even when the list was empty.
				removeProgressDialog();
			}
		});
		mAbTask.execute(item);
	}

	/**
	 * 加载更多数据
	 */
	public void loadMoreTask(final List<CarNet> newList) {
		// Appends rows to both the activity's list and the adapter, then ends the footer's loading
		// state whether or not anything was added; a failed sleep is shown through
		// showToastInThread.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				// 追加数据
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					mAdapter.addCarNet(newList);
				}
				// 加载更多完成
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					AbToastUtil.showToastInThread(CarNetListActivity.this,
							e.getMessage());
				}

				return newList;
			}
		});
		mAbTask.execute(item);
	}
	
}
