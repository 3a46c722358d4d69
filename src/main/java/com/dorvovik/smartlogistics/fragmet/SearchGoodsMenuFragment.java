/*
 * Shows a paged list of goods that match search filters read from the hosting activity's Intent.
 * The data is fetched through HttpUtil.goodsSearch and parsed by ObjectParse.getGoodsList. The
 * first view creation, the refresh icon and pull-down call refreshGoodsList for page 1, and the
 * rows replace the adapter's contents through refreshTask. Pull-up calls loadMoreGoodsList for the
 * next page, and the rows are appended through loadMoreTask. currentPage is the paging state that
 * both paths change. One LoadingDialog, built the first time it is needed, covers the searches
 * that show it and is dismissed when a request ends.
 */
package com.dorvovik.smartlogistics.fragmet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.activity.GoodsDetailActivity;
import com.dorvovik.smartlogistics.adaper.GoodsListAdapter;
import com.dorvovik.smartlogistics.dialog.LoadingDialog;
import com.dorvovik.smartlogistics.entity.GoodsList;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 找货源
 *
 */
public class SearchGoodsMenuFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Reassigned in onCreate from getActivity(); the adapter, the detail Intent, the HTTP calls
	 * and the toasts all use this value.
	 */
	private Context context =getActivity();
	protected static final int REF=1;
	// 重新搜索提示
	protected LoadingDialog mProgressDialog;
	private String mProgressMessage;
	
	private ImageView iv_refresh;
	/**
	 * Rows parsed from the latest reply; it is cleared before each request and handed to
	 * refreshTask or loadMoreTask.
	 */
	private List<GoodsList> newList;
	private List<GoodsList> list;
	private GoodsListAdapter mAdapter;
	
	private String car_spec;
	private String car_type;
	private String starting;
	private String destination;
	//ListView数据为空时的显示View
	private LinearLayout emptyView;
	/**
	 * Last page index requested, counted from 1; pull-up asks for currentPage + 1.
	 */
	private int currentPage = 1;
	private int total = 50;
	private int pageSize=15;
	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		context=getActivity();
		super.onCreate(savedInstanceState);
		// The filters come from the hosting activity's Intent and are sent with every request; a
		// missing extra leaves the field null.
		car_spec = getActivity().getIntent().getStringExtra("car_spec1");
        car_type = getActivity().getIntent().getStringExtra("car_type1");
        starting = getActivity().getIntent().getStringExtra("starting1");
        destination = getActivity().getIntent().getStringExtra("destination1");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_goods, container, false);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
		iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		mListView = (ListView) view.findViewById(R.id.mListView);		
		// 下拉刷新
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		//上拉加载
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		//设置进度条样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// init needs mListView already found, since it binds the adapter and empty view and starts
		// the first search.
		init();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//开启货源信息Activity,向其传递货源id
				Intent in = new Intent(context,GoodsDetailActivity.class);
				// The extra is the long that the adapter's getItemId returns for the tapped row.
				in.putExtra("goodsId", mAdapter.getItemId(position));
				startActivity(in);
			}
		});
		//货源刷新
		iv_refresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				//点击刷新，显示正在搜索
				showProgressDialog(getResources()
						.getString(R.string.issearching));
				refreshGoodsList(pageSize,1);				
			}
		});
		return view;
	}
	
	private void init() {
		newList = new ArrayList<GoodsList>();
		list=new ArrayList<GoodsList>();
		//当listView数据为空显示
		mListView.setEmptyView(emptyView);		
		mAdapter = new GoodsListAdapter(context,list);
		mListView.setAdapter(mAdapter);
		// The first search shows the dialog; refreshTask, or the failure and no-rows branches,
		// dismiss it.
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshGoodsList(pageSize,1);
	}
	
	/**
	 * 上拉加载
	 *
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: after the first load currentPage is 1, so this asks for page 2; if page 2 is
		// empty or fails, currentPage goes back to 1.
		loadMoreGoodsList(pageSize,currentPage+1);
	}
	
	/**
	 * 下拉刷新 
	 * 
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshGoodsList(pageSize,1);
	}
	
	/**
	 * Loads page page_index and, on success, replaces the adapter's rows; it is used for the first
	 * load, the refresh icon and pull-down.
	 */
	private void refreshGoodsList(int page_size, int page_index) {
		this.currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		// Paging values are sent only when both are nonzero; every caller here passes 15 and a
		// page of at least 1.
		if (page_size != 0 && page_index != 0 ) {
			params.put("page_size", String.valueOf(page_size));
			params.put("page_index", String.valueOf(page_index));
		}

		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		// The goods search sends the route under the keys starting and destination.
		params.put("starting", starting);
		params.put("destination", destination);
		
		HttpUtil.goodsSearch(context, params, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {

			}
			
			@Override
			public void onFinish() {

			}
			
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// Failure stops the dialog and the header spinner and keeps the rows already
				// shown.
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				AbToastUtil.showToast(context,
						R.string.car_menu_error_gooodsload);
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// A null or empty result both take the no-rows branch.
				newList = ObjectParse.getGoodsList(content);
			
				if (newList != null && newList.size() != 0) {
					refreshTask(newList);
				}else {
					// No rows clears the adapter, so emptyView appears.
					mAdapter.clearList();
					removeProgressDialog();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			}
		});	
	}
	
	private void loadMoreGoodsList(int page_size, int page_index) {
		// currentPage moves forward before the reply; on failure or an empty page it is rolled
		// back.
		this.currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		if (page_size != 0 && page_index != 0 ) {
			params.put("page_size", String.valueOf(page_size));
			params.put("page_index", String.valueOf(page_index));
		}

		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		params.put("starting", starting);
		params.put("destination", destination);
		
		HttpUtil.goodsSearch(context, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, R.string.car_menu_error_gooodsload);
				// A failed page load also dismisses the dialog, then rolls the page back so the
				// next pull-up asks for the same page.
				removeProgressDialog();
				currentPage = page_index - 1;
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// Rows parsed here are appended only if there are any; otherwise the page is
				// rolled back and the footer spinner stopped.
				newList = ObjectParse.getGoodsList(content);
				if (newList != null && newList.size() != 0) {
					loadMoreTask(newList);
				} else {
					AbToastUtil.showToast(context, "没有数据了哦!");
					currentPage = page_index - 1;
					mAbPullToRefreshView.onFooterLoadFinish();
				}	
			}
		});		
	}

	/**
	 * Delivers refreshed rows through an AbTask: getList waits 300 ms and returns the same list,
	 * and update replaces the adapter's rows with it, then stops the dialog and the header
	 * spinner.
	 */
	public void refreshTask(final List<GoodsList> newList) {
		AbLogUtil.prepareLog(this.context);
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				try {
					// With the page reset, the next pull-up asks for page 2.
					currentPage=1;//下拉刷新将页码重定位到第一页
					//在这里执行线程任务
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
					return newList;
				
			}
			@Override
			public void update(List<?> paramList) {
				AbLogUtil.d(context, "返回",true);
				List<GoodsList> newList = (List<GoodsList>)paramList;
				if(newList!=null&&newList.size()>0){
					mAdapter.refreshList(newList);
					// The same list object that was just passed to refreshList is emptied here.
					newList.clear();
				}
				// These run whether or not rows arrived, so the dialog and the spinner always
				// stop.
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		mAbTask.execute(item);
	}
	
	/**
	 * Appends a further page through an AbTask: getList waits 300 ms and returns the list, and
	 * update adds it with addgoods and stops the footer spinner.
	 */
	public void loadMoreTask(final List<GoodsList> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> paramList) {
				List<GoodsList> newList1 = (List<GoodsList>)paramList;
				// getList returned this same newList, so addgoods receives the rows before
				// newList1, the same object, is emptied.
				if (newList != null && newList.size() > 0) {
					mAdapter.addgoods(newList);
					newList1.clear();
				}
				// The footer spinner stops even when no rows were added.
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public List<?> getList() {
				try {
					//在这里执行线程任务
					Thread.sleep(300);
				} catch (Exception e) {
					AbToastUtil.showToastInThread(context,e.getMessage());
				}
					return newList;
			}
		});
		mAbTask.execute(item);
	}
	
	/**
	 * 显示进度框
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		// A null or empty message falls back to the default text.
		if (AbStrUtil.isEmpty(msg)) {
			mProgressMessage = "正在加载..";
		} else {
			mProgressMessage = msg;
		}
		// The dialog is built once and reused, so its back-key and outside-touch settings are
		// applied only here.
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(context, R.style.FullHeightDialog);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							boolean returnValue = false;
							switch (keyCode) {
							// Back dismisses the dialog and consumes the key; other keys return
							// false and pass on.
							case KeyEvent.KEYCODE_BACK:
								mProgressDialog.dismiss();
								returnValue = true;
								break;
							default:
								break;
							}
							return returnValue;
						}
					});
		}

		// setMsg comes after show, so every call sets the text of the reused dialog.
		mProgressDialog.show();
		mProgressDialog.setMsg(mProgressMessage);
	}
	
	/**
	 * 移除进度框
	 * 
	 */
	public void removeProgressDialog() {
		// Does nothing when no dialog has been created yet.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
