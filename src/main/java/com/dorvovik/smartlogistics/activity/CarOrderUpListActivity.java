/*
 * Shows a paged list of orders for the user id stored under "cookieId", with pull-down and the
 * refresh icon reloading page 1 and pull-up asking for the next page. Each response is parsed by
 * ObjectParse.getOrder; a non-empty page goes through an AbTask whose getList waits 300 ms and
 * whose update then replaces or appends the adapter's rows and stops the matching spinner.
 * currentPage is shared by both paths: refresh sets it to 1, and load more asks for currentPage+1
 * but advances it only once a non-empty page has been appended.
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
import com.dorvovik.smartlogistics.adaper.CarUpOrderAdapter;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for both header-refresh and footer-load callbacks in setContentview, before any data
 * is requested.
 */
public class CarOrderUpListActivity extends BaseActivity implements
AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.iv_refresh)
	private ImageView iv_refresh;
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.mListView)
	private ListView mListView; // 列表
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	@AbIocView(id = R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;

	/**
	 * Built over the list field in initView; all later row changes go through its refreshList,
	 * addOrder and clearList methods.
	 */
	private CarUpOrderAdapter mAdapter;
	
	
	private List<Order> list;// 当前页数据列表
	private List<Order> newList;// 新加载页数据列表
	/**
	 * Page shown last; on an empty or failed load-more it stays put, so the next pull asks for the
	 * same page again.
	 */
	private int currentPage = 1;
	/**
	 * Sent as page_size on every request.
	 */
	private int pageSize = 15;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_news_list);
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mPullRefreshView);
		mListView = (ListView)findViewById(R.id.mListView);
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		
		//设置进度条的样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void initView() {
		tv_title.setText("车源待确认列表");
		newList = new ArrayList<Order>();
		list = new ArrayList<Order>();
		mListView.setEmptyView(emptyView);// 没有数据时显示
		
		mAdapter = new CarUpOrderAdapter(this, list);
		mListView.setAdapter(mAdapter);
		
		//默认加载第一页的数据
		showProgressDialog(getResources().getString(R.string.issearching));
		// The dialog opened here is closed by the refresh callbacks on every outcome: empty
		// result, failure or the task's update.
		refreshOrderList(pageSize, 1);	
		
		// Tapping a row does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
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
				// Same reload as pull-down, but with a dialog, since no header spinner is showing
				// for a tap.
				showProgressDialog(getResources().getString(R.string.issearching));
				//默认加载第一页的数据
				refreshOrderList(pageSize, 1);
			}
		});

	}

	@Override
	public void fillView() {
	}

	/**
	 * 下拉刷新监听器
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		//默认刷新第一页的数据
		refreshOrderList(pageSize, 1);	
	}

	/**
	 * 加载更多监听器
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: after the first page currentPage is 1, so this asks for page 2; if page 2 comes
		// back empty, currentPage stays 1.
		loadMoreOrderList(pageSize, currentPage+1);	
	}
	
	/**
	 * 刷新当前页列表数据
	 */
	private void refreshOrderList(int page_size, int page_index) {
		
		// Set before the request, so a later load-more counts from page 1 even if this request
		// fails.
		currentPage = page_index;
		if (newList != null) {
			newList.clear();
		}
		
		//http请求数据
		AbRequestParams params = new AbRequestParams();
		// Paging parameters go out only when both values are non-zero; otherwise the request
		// carries just userid.
		if(page_size != 0 && page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid", 
				String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
		HttpUtil.getUpListCar(CarOrderUpListActivity.this, params,
						new AbStringHttpResponseListener() {

							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {								
								
								// Replaces the field with the parsed page.
								newList = ObjectParse.getOrder(content);
												
								// An empty or unparsable response empties the displayed list
								// rather than keeping the old rows.
								if (newList == null || newList.size() == 0)
								{
									// 列表清空
									mAdapter.clearList();
									// On the success path refreshTask stops the dialog and the
									// header spinner after its short delay.
									removeProgressDialog();
									mAbPullToRefreshView.onHeaderRefreshFinish();
								}
								else 
								{
									refreshTask(newList);
								}
							}

							// 开始执行前
							@Override
							public void onStart() {
								
							}

							// 失败，调用
							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// On failure the existing rows are kept; only the spinners stop
								// and a toast appears.
								removeProgressDialog();
								mAbPullToRefreshView.onHeaderRefreshFinish();
								showToast("加载出错");
							}

							// 完成后调用，失败，成功
							@Override
							public void onFinish() {
								
							}

						});
	}
	
	/**
	 * 加载更多当前页列表数据
	 */
	private void loadMoreOrderList(int page_size, int page_index) {
		
		// 页码只在加载成功后递增
		if (newList != null) {
			newList.clear();
		}
		
		//http请求数据
		AbRequestParams params = new AbRequestParams();
		// Unlike refresh, only page_index is checked here.
		if(page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		params.put("userid", 
				String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
		HttpUtil.getUpListCar(this, params,
						new AbStringHttpResponseListener() {

							// 获取数据成功会调用这里
							@Override
							public void onSuccess(int statusCode, String content) {
								
								newList = ObjectParse.getOrder(content);
								
								if (newList == null || newList.size() == 0)
								{
									// An empty page just ends the footer spinner; currentPage is
									// not changed.
									showToast("没有数据了哦!");
									mAbPullToRefreshView.onFooterLoadFinish();
								}
								else 
								{
									loadMoreTask(newList);
								}
							}

							// 开始执行前
							@Override
							public void onStart() {
								
							}

							// 失败
							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								removeProgressDialog();
								mAbPullToRefreshView.onFooterLoadFinish();
								showToast("加载出错");
							}

							// 完成后调用，失败，成功
							@Override
							public void onFinish() {
								
							}

						});
	}
	
	/**
	 * The parameter shadows the newList field.
	 */
	public void refreshTask(final List<Order> newList)
	{
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		
		// 设置监听器
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				if (newList != null && newList.size() > 0)
				{
					// After the adapter takes the page, the list passed in is cleared.
					mAdapter.refreshList(newList);
					newList.clear();
				}
				
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public List<?> getList() {
				try
				{
					// currentPage is reset to 1 no matter which page was fetched.
					currentPage = 1;
					// The 300 ms pause runs before update applies the rows.
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				return newList;
			}
			
		});
		//执行任务
		mAbTask.execute(item);
	}
	
	public void loadMoreTask(final List<Order> newList)
	{
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		
		// 设置监听器
		item
				.setListener(new AbTaskListListener()
				{
					@Override
					public void update(List<?> paramList)
					{
						if (newList != null && newList.size() > 0)
						{
							// The only place the page number grows, so it moves by one for each
							// non-empty page appended.
							currentPage++;
							
							mAdapter.addOrder(newList);
						}
						// Runs even when the list is empty, so the footer spinner always stops.
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public List<?> getList()
					{
						try
						{
							Thread.sleep(300);
						}
						catch (Exception e)
						{
							// An exception during the pause is shown as a toast with its message.
							AbToastUtil.showToastInThread(CarOrderUpListActivity.this,
									e.getMessage());
						}
						return newList;
					}

				});
		// 执行任务
		mAbTask.execute(item);
	}
}
