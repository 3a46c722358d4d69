/*
 * Shows the current user's published goods as a paged list with pull-to-refresh and
 * pull-to-load-more. Both kinds of loading send the user id and page parameters to
 * HttpUtil.getMyGoods and parse the reply with ObjectParse. The page is then handed to an AbTask,
 * whose update step either replaces or extends the adapter's rows. Both loaders share newList and
 * currentPage. A refresh resets the page to 1, and loading more advances it only after a non-empty
 * page arrives. A tap opens the detail screen, and a long press asks before deleting the row on
 * the server and in the adapter.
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

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.GoodsListAdapter;
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.GoodsList;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsListActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Backed by list; refreshTask replaces the adapter's rows and loadMoreTask appends to them.
	 */
	private GoodsListAdapter mAdapter;
	@AbIocView(id = R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView = null;
	@AbIocView(id = R.id.mListView)
	private ListView mListView = null;
	private List<GoodsList> list;
	/**
	 * Holds the most recently parsed page. Each loader clears it before its request and reassigns
	 * it from the reply.
	 */
	private List<GoodsList> newList;

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;

	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;

	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;

	@AbIocView(id = R.id.iv_refresh)
	private ImageView iv_refresh;

	// 页数
	private int currentPage = 1;
	// 页面大小
	private int pageSize = 15;

	private CarTypeDialog dialog;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_list);
		// The views are looked up here so the refresh listeners and progress drawables can be
		// attached as soon as the layout is set.
		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) this.findViewById(R.id.mListView);
		
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);

		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

	}

	@Override
	public void initView() {
		// 初始化文字
		tv_title.setText("已发布的货源");
		newList = new ArrayList<GoodsList>();
		list = new ArrayList<GoodsList>();
		// The empty view appears whenever the adapter has no rows, for example after a refresh
		// that returns no goods.
		mListView.setEmptyView(emptyView);
		mAdapter = new GoodsListAdapter(MyGoodsListActivity.this, list);
		mListView.setAdapter(mAdapter);

		// 刷新页面
		showProgressDialog(this.getResources().getString(R.string.issearching));
		refreshGoodsList(pageSize, 1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(MyGoodsListActivity.this,
						MyGoodsDetailActivity.class);
				// The adapter's item id is used as the goods id. MyGoodsDetailActivity reads it
				// with getLong("goodsId").
				in.putExtra("goodsId", mAdapter.getItemId(position));

				// Request code 0 is matched in onActivityResult. The detail screen returns result
				// 0 after a delete.
				startActivityForResult(in, 0);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				AbDialogUtil.showAlertDialog(MyGoodsListActivity.this,
						"删除货源", "确定删除该货源？",
						new AbAlertDialogFragment.AbDialogOnClickListener() {

							@Override
							public void onPositiveClick() {
								// Shows the pressed row's index as a toast before the delete
								// request goes out.
								showToast("arg2:" + position);
								proDel(mAdapter.getItemId(position), position);
							}

							@Override
							public void onNegativeClick() {
							}
						});
				// Returning true consumes the long press, so the tap listener does not also open
				// the detail screen.
				return true;
			}
		});
	}

	@Override
	public void setListener() {
		// 返回按钮的响应
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View target) {
				finish();
			}
		});
		// 刷新按钮的响应
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View target) {
				// 刷新页面
				showProgressDialog(getResources().getString(R.string.issearching));
				refreshGoodsList(pageSize, 1);
			}
		});
	}

	@Override
	protected void onRestart() {
		// Returning to this screen after it was stopped, for example from the detail screen,
		// reloads the first page.
		super.onRestart();
		// 刷新页面
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshGoodsList(pageSize, 1);
	}

	@Override
	public void fillView() {

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Asks for the page after the last one loaded; currentPage moves to it once it has loaded.
		loadMoreGoodsList(pageSize, currentPage + 1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshGoodsList(pageSize, 1);
	}

	private void refreshGoodsList(int page_size, int page_index) {
		currentPage = page_index;
		if (newList != null) {
			newList.clear();
		}

		AbRequestParams params = new AbRequestParams();
		// Paging parameters are sent only when both values are non-zero. Every caller here passes
		// 15 and 1.
		if (page_size != 0 && page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		// The user id is the int stored under "cookieId" in shared preferences, sent as text.
		params.put("userid",
				String.valueOf(AbSharedUtil.getInt(
						getApplicationContext(), "cookieId")));
		HttpUtil.getMyGoods(this, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// 完成后调用
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 下载失败
						removeProgressDialog();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						showToast("加载出错");
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						newList = ObjectParse.getGoodsList(content);
						// An empty or unparsable reply clears the rows already shown, so the empty
						// view appears.
						if ((newList == null) || (newList.size() == 0)) {
							mAdapter.clearList();
							removeProgressDialog();
							mAbPullToRefreshView.onHeaderRefreshFinish();
							return;
						}
						refreshTask(newList);
					}
				});
	}

	/**
	 * With currentPage 2, the footer asks for page 3. If it brings rows, loadMoreTask appends them
	 * and currentPage becomes 3. If it is empty, a toast appears and currentPage stays 2.
	 */
	private void loadMoreGoodsList(int page_size, int page_index) {

		if (newList != null) {
			newList.clear();
		}

		AbRequestParams params = new AbRequestParams();
		// Only page_index is checked here. The footer always passes currentPage + 1, which is at
		// least 2.
		if (page_index != 0) {
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid",
				String.valueOf(AbSharedUtil.getInt(
						getApplicationContext(), "cookieId")));
		HttpUtil.getMyGoods(this, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// 完成后调用
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// 下载失败
						removeProgressDialog();
						mAbPullToRefreshView.onFooterLoadFinish();
						showToast("加载出错");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getGoodsList(content);
						if ((newList == null) || (newList.size() == 0)) {
							// An empty page leaves the rows and currentPage as they are and just
							// ends the footer animation.
							showToast("没有数据了哦!");
							mAbPullToRefreshView.onFooterLoadFinish();
							return;
						}
						loadMoreTask(newList);
					}
				});
	}

	// 本地刷新
	public void refreshTask(final List<GoodsList> newList) {
		final AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// Sets the page to 1 again, which matches what refreshGoodsList already set.
					currentPage = 1;
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				if ((newList != null) && (newList.size() > 0)) {
					mAdapter.refreshList(newList);
					// The parameter is the same list object the field newList was assigned in
					// onSuccess, so clearing it also empties the field.
					newList.clear();
				}
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item); // 执行单个任务
	}

	public void loadMoreTask(final List<GoodsList> newList) {
		final AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				if ((newList != null) && (newList.size() > 0)) {
					// The page counter advances only when rows actually arrive, so a failed or
					// empty load asks for the same page next time.
					currentPage += 1;
					mAdapter.addgoods(newList);
				}
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				try {
					Thread.sleep(300);
				} catch (final Exception e) {
					AbToastUtil.showToastInThread(MyGoodsListActivity.this,
							e.getMessage());
				}
				return newList;
			}
		});

		mAbTask.execute(item); // 执行单个任务
	}

	private void proDel(long goods_id, final int position) {
		AbRequestParams params = new AbRequestParams();
		params.put("goods_id", goods_id + "");
		HttpUtil.getProDel(this, params,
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
						showToast("删除失败！");
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						Gson gson = new Gson();
						Result result = gson.fromJson(content, Result.class);
						// A result value of 1 means the server deleted the goods. Any other value
						// shows the failure toast and keeps the row.
						if (result.getResult() == 1) {
							showToast("删除成功！");
							// Removes the row at the index captured during the long press, without
							// asking the server for the list again.
							mAdapter.deleteGoods(position);
						} else {
							showToast("删除失败！");
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改货源完成后需要刷新数据
		if (requestCode == 0 && resultCode == 0) {
			refreshGoodsList(pageSize, 1);
		}

	}
}
