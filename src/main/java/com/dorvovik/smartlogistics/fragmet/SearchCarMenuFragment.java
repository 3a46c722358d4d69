/*
 * Shows a paged list of cars that match search filters read from the hosting activity's Intent.
 * The data is fetched over HTTP through HttpUtil.getCarsList and parsed by ObjectParse.getCars.
 * The first view creation, the refresh icon and pull-down all call refreshCar for page 1, whose
 * rows replace the adapter's contents through refreshTask. Pull-up calls loadMoreCar for the next
 * page, whose rows are appended through loadMoreTask. currentPage is the paging state that both
 * paths move and onFooterLoad reads. One LoadingDialog, built the first time it is needed, covers
 * the first and icon-started searches and is dismissed when a refresh ends.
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
import com.dorvovik.smartlogistics.activity.CarDetailActivity;
import com.dorvovik.smartlogistics.adaper.CarListAdapter;
import com.dorvovik.smartlogistics.dialog.LoadingDialog;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 找车源
 *
 */
public class SearchCarMenuFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Reassigned in onCreate from getActivity(); the item click Intent, the adapter, the HTTP
	 * calls and the toasts all use this value.
	 */
	private Context context =getActivity();
	// 重新搜索提示
	protected LoadingDialog mProgressDialog;
	/**
	 * Text last given to showProgressDialog, or the default text when that was empty.
	 */
	private String mProgressMessage;
	
	private ImageView iv_refresh;
	/**
	 * Rows parsed from the latest reply; it is cleared before each request and handed to
	 * refreshTask or loadMoreTask.
	 */
	private List<Car> newList;
	/**
	 * Starting list given to the adapter in init; after that, what is shown changes through the
	 * adapter's refreshList, addCars and clearList.
	 */
	private List<Car> list;
	private CarListAdapter mAdapter;
	
	private String car_spec;
	private String car_type;
	private String starting;
	private String destination;
	
	
	//ListView数据为空时的显示View
	private LinearLayout emptyView;
	/**
	 * Last page index requested, counted from 1; a pull-up asks for currentPage + 1.
	 */
	private int currentPage = 1;
    private int pageSize=15;//十五条数据分页
	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        // The four filters come from the hosting activity's Intent, not from fragment arguments,
        // and are sent with every request; a missing extra leaves the field null.
        car_spec = getActivity().getIntent().getStringExtra("car_spec1");
        car_type = getActivity().getIntent().getStringExtra("car_type1");
        starting = getActivity().getIntent().getStringExtra("starting1");
        destination = getActivity().getIntent().getStringExtra("destination1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cars, container, false);
        mAbPullToRefreshView= (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
        mListView = (ListView) view.findViewById(R.id.mListView);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
	    iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh);
		// 下拉刷新
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		//上拉加载
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	    //设置进度条样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
        // init must run after mListView and the pull view are found, because it binds the adapter
        // and empty view and starts the first search.
        init();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,
        			int position, long id) {
        		//开启车源信息Activity，传递车源id
        		Intent in = new Intent(context,CarDetailActivity.class);
        		// The extra is the long that the adapter's getItemId returns for the tapped row.
        		in.putExtra("carId", mAdapter.getItemId(position));
        		startActivity(in);
        	}
        });
	    //车源刷新
	    iv_refresh.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			    // A manual refresh shows the dialog, then reloads page 1, which replaces the rows
			    // shown.
			    showProgressDialog(getResources()
					    .getString(R.string.issearching));
			    refreshCar(pageSize,1);		    	
		    }
	    });
    	return  view;
    }    
	private void init() {
		newList = new ArrayList<Car>();
		list=new ArrayList<Car>();
		
		// When the adapter holds no rows, the ListView shows emptyView in place of the list.
		mListView.setEmptyView(emptyView);		
		mAdapter =new CarListAdapter(context,list);
		mListView.setAdapter(mAdapter);
		// The first search shows the dialog; refreshTask, or the failure and no-rows branches,
		// dismiss it.
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshCar(pageSize,1);
	}
	
	/**
	 * 上拉加载
	 *
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Asks for the page after the last one loaded; loadMoreCar moves currentPage forward
		// before the reply comes back.
		loadMoreCar(pageSize,currentPage+1);		
	}
	/**
	 * 下拉刷新 
	 * 
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshCar(pageSize,1);		
	}
	
	/**
	 * Loads page page_index and, on success, replaces the adapter's rows. Example: refreshCar(15,
	 * 1) sends page_size=15 and page_index=1 along with the four filters.
	 */
	private void refreshCar(int page_size, int page_index) {
		this.currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		// Paging values are sent only when both are nonzero; every caller here passes 15 and a
		// page of at least 1, so they are always sent.
		if (page_size != 0 && page_index != 0 ) {
			params.put("page_size", String.valueOf(page_size));
			params.put("page_index", String.valueOf(page_index));
		}	
		// The car search sends the route under the keys start_address and end_address.
		params.put("car_type",car_type);
		params.put("car_spec",car_spec);
		params.put("start_address",starting);
		params.put("end_address",destination);
		//车源列表的URL
		HttpUtil.getCarsList(context, params,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {

			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Failure stops both the dialog and the header spinner and keeps the rows already
				// shown.
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				AbToastUtil.showToast(context,
						R.string.car_menu_error_carlooad);
			}
			@Override
			public void onSuccess(int statusCode, String content){
				// A null or empty result from getCars both count as no results.
				newList = ObjectParse.getCars(content);
				if (newList != null && newList.size() != 0) {
					refreshTask(newList);
				}else {
					// No rows clears the list, so emptyView appears, and the refresh is finished
					// here because refreshTask is skipped.
					mAdapter.clearList();
					removeProgressDialog();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			}
	     });		
	}
	private void loadMoreCar(int page_size, int page_index) {
		// currentPage moves forward here, before the reply; a failure or an empty page sets it
		// back, so the next pull asks for that page again.
		this.currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		if (page_size != 0 && page_index != 0 ) {
			params.put("page_size", String.valueOf(page_size));
			params.put("page_index", String.valueOf(page_index));
		}
		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		params.put("start_address", starting);
		params.put("end_address", destination);		
		HttpUtil.getCarsList(context, params,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, "加载车源出错");
				currentPage = page_index - 1;
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getCars(content);
				if (newList != null && newList.size() != 0) {
					loadMoreTask(newList);
				} else {
					// An empty page ends paging for now; the page is set back and the footer spinner stopped.
					AbToastUtil.showToast(context, "没有数据了哦!");
					currentPage = page_index - 1;
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
		});		
	}
	
	/**
	 * Delivers refreshed rows through an AbTask: getList waits 300 ms and returns the same list,
	 * and update gets that list back, replaces the adapter's rows, then stops the dialog and the
	 * header spinner.
	 */
	public void refreshTask(final List<Car> newList) {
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
					// The list passed to refreshTask is returned even if the sleep is interrupted.
					return newList;
				
			}

			@Override
			public void update(List<?> paramList) {
					AbLogUtil.d(context, "返回", true);
					List<Car> newList = (List<Car>)paramList;
					if(newList!=null&&newList.size()>0){
						mAdapter.refreshList(newList);
						// The same list object that was just passed to refreshList is emptied
						// here.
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
	 * update adds it to the adapter and stops the footer spinner.
	 */
	public void loadMoreTask(final List<Car> newList) {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public void update(List<?> paramList) {
				List<Car> newList1 = (List<Car>)paramList;
				// getList returned this same newList, so addCars receives the rows before
				// newList1, the same object, is emptied.
				if (newList != null && newList.size() > 0) {
					mAdapter.addCars(newList);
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
							// Back dismisses the dialog and consumes the key; any other key
							// returns false and passes on.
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
		// Does nothing when the dialog has not been created yet.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}	
}
