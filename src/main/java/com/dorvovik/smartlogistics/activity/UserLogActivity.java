/*
 * Lists the current user's pushed log entries page by page, with pull-down refresh, pull-up
 * load-more and a refresh icon. Both paths post page_index, page_size and the userid from
 * Constants.user through HttpUtil.getUserLog and parse the reply into newList. A non-empty page
 * goes to a short AbTask whose update step either replaces the adapter's rows (refresh) or appends
 * to them (load more). currentPage tracks the last page loaded: a refresh resets it to 1, and a
 * load-more advances it only after a page arrives, so each pull-up asks for currentPage + 1.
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
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.UserLogAdapter;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.UserLog;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class UserLogActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Last page shown; it starts at 1 to match the first request made from initView.
	 */
	private int currentPage = 1;
	private int pageSize = 15;
	/**
	 * Backing list given to the adapter when it is created; later pages reach the adapter through
	 * its own refresh and add methods.
	 */
	private List<UserLog> list;
	private UserLogAdapter mAdapter;
	@AbIocView(id = R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.mListView)
	private ListView mListView;
	/**
	 * Holds the most recently parsed page. It is cleared before each request and again after a
	 * refresh has been shown.
	 */
	private List<UserLog> newList;
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.iv_refresh)
	private ImageView iv_refresh;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_list);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void initView() {
		tv_title.setText("推送列表");
		newList = new ArrayList<UserLog>();
		list = new ArrayList<UserLog>();
		// The empty layout appears whenever the adapter holds no rows, as after a refresh that
		// returns nothing.
		mListView.setEmptyView(emptyView);
		mAdapter = new UserLogAdapter(this, list);
		mListView.setAdapter(mAdapter);
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshUserLogList(pageSize, 1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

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
		iv_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showProgressDialog(getResources().getString(
						R.string.issearching));
				refreshUserLogList(pageSize, 1);
			}
		});
	}

	@Override
	public void fillView() {

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: with pages 1 and 2 shown, currentPage is 2 and this asks for page 3. A failed
		// or empty reply leaves currentPage at 2, so the next pull asks for page 3 again.
		loadMoreUserLogList(pageSize, currentPage + 1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshUserLogList(pageSize, 1);
	}

	private void refreshUserLogList(int page_size, int page_index) {
		currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		// Paging parameters are sent only when both size and index are non-zero; every call in
		// this class passes 15 and 1.
		if (page_size != 0 && page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid", String.valueOf(Constants.user.getUserID()));
		HttpUtil.getUserLog(UserLogActivity.this, params,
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
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getUserLog(content);
						// A null or empty first page empties the adapter so the empty view shows.
						// The header animation and dialog end here because no task will run.
						if (newList == null || newList.size() == 0) {
							mAdapter.clearList();
							removeProgressDialog();
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else {
							refreshTask(newList);
						}
					}
				});
	}

	private void loadMoreUserLogList(int page_size, int page_index) {
		// currentPage is advanced in loadMoreTask once the page has loaded
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		if (page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid", String.valueOf(Constants.user.getUserID()));
		HttpUtil.getUserLog(UserLogActivity.this, params,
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
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getUserLog(content);
						// An empty later page marks the end of the list, and currentPage is not
						// advanced.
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
	 * The task's getList step resets currentPage to 1 and waits 300 ms before returning the page.
	 * update then ignores its argument, replaces the adapter's rows with the captured list, clears
	 * that list, and ends the dialog and the header animation.
	 */
	public void refreshTask(final List<UserLog> newList) {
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
				if (newList != null && newList.size() > 0) {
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
	 * Follows the same flow as refreshTask, but update appends the page and increments
	 * currentPage, which makes the next onFooterLoad ask for the following page. A failed sleep is
	 * shown as a toast from the task's thread.
	 */
	public void loadMoreTask(final List<UserLog> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> paramList) {
				if (newList != null && newList.size() > 0) {
					currentPage++;
					mAdapter.addUserLog(newList);
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					AbToastUtil.showToastInThread(UserLogActivity.this,
							e.getMessage());
				}
				return newList;
			}

		});
		mAbTask.execute(item);
	}
}
