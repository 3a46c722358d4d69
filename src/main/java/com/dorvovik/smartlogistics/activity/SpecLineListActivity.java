/*
 * Shows a paged list of lines between two places passed in the launching intent, loaded from the
 * server with pull-to-refresh. The first display, the refresh icon and a header pull all call
 * refreshLineList for page 1, while a footer pull calls loadMoreLineList for the page after
 * currentPage. Each response is parsed into SearchLine objects and handed to refreshTask or
 * loadMoreTask, which pause briefly in an AbTask and then replace or extend the adapter's rows.
 * Both paths share currentPage: it is advanced before a load-more request and moved back when that
 * request fails or returns nothing.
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

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.task.AbTask;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListListener;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.SpecLineAdapter;
import com.dorvovik.smartlogistics.entity.SearchLine;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class SpecLineListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
AbPullToRefreshView.OnFooterLoadListener 
{
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	
	@AbIocView(id = R.id.iv_refresh)
	private ImageView iv_refresh;
	
	@AbIocView(id = R.id.mPullRefreshView)
	private AbPullToRefreshView mAbPullToRefreshView;

	@AbIocView(id = R.id.mListView)
	private ListView mListView;
	
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	
	private SpecLineAdapter mAdapter;
	
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;

	/**
	 * These defaults are replaced in initView by the intent extras, which are null when an extra
	 * is absent.
	 */
	private String startCode = "0";
	private String endCode = "0";
	
	private String startPlace,endPlace;

	private int currentPage = 1;
	private int pageSize = 15;
	
	private List<SearchLine> newList;
	private List<SearchLine> list;

	
	@Override
	public void setContentview() {
		this.setAbContentView(R.layout.activity_specline_list);
		
		//获取ListView对象
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		// Both views are looked up here, right after the layout is set, so the header and footer
		// listeners can be attached within this method.
		mListView = (ListView)findViewById(R.id.mListView);
		//设置监听器
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//设置进度条的样式
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		startCode = intent.getStringExtra("startCode"); 
		endCode = intent.getStringExtra("endCode");
		startPlace = intent.getStringExtra("startPlace");
		endPlace = intent.getStringExtra("endPlace");
		tv_title.setText(startPlace+"—"+endPlace);
		
		newList = new ArrayList<SearchLine>();
		list = new ArrayList<SearchLine>();
		
		// When the adapter has no rows, emptyView replaces the list, so clearing the adapter on an
		// empty result makes it appear.
		mListView.setEmptyView(emptyView); //设置为没有数据的时候显示的view
		mAdapter = new SpecLineAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// The first load opens a progress dialog, and each refresh outcome (failure, empty result
		// or refreshTask's update) removes it.
		showProgressDialog(this.getResources().getString(R.string.issearching));
		refreshLineList(pageSize, 1);  
		
		//列表项的点击监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(SpecLineListActivity.this,CarLineDetailActivity.class);
				// The adapter's item id for the tapped row is passed as a long under the key
				// user_id.
				in.putExtra("user_id", mAdapter.getItemId(position));
				startActivity(in);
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
		
		//刷新按钮的点击
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showProgressDialog(SpecLineListActivity.this.getResources().getString(R.string.issearching));
				// Takes the same path as the first load: page 1 with the dialog shown.
				refreshLineList(pageSize, 1); 
			}
		});
	}

	@Override
	public void fillView() {
		
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Asks for the page after the last one shown. For example, with currentPage 2 it requests
		// page 3, and loadMoreLineList sets currentPage to 3 before the response arrives.
		loadMoreLineList(pageSize, currentPage+1);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshLineList(pageSize, 1); 
	}

	private void refreshLineList(int page_size,int page_index){
		// A refresh restarts paging, so a later footer pull asks for page 2.
		currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
	    
		// The route filter is sent only when both codes are non-empty; otherwise the search runs
		// without start and end addresses.
		if(!AbStrUtil.isEmpty(startCode) && !AbStrUtil.isEmpty(endCode)){
			params.put("start_address", startCode);
			params.put("end_address", endCode);
		}
		// Paging values are sent only when both of them are non-zero.
		if(page_size != 0 && page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		HttpUtil.SearchSpecialLine(this, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				//开始执行前
			}

			@Override
			public void onFinish() {
				//执行完毕后
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast("加载出错");
				removeProgressDialog();
				// On failure the dialog and header animation still end, and the rows already shown
				// are kept.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getSpecLine(content);
				// A null or empty parse result clears the adapter, so the empty view shows.
				if(newList != null && newList.size() !=0){
					refreshTask(newList);
				}else{
					mAdapter.clearList();
					removeProgressDialog();
					mAbPullToRefreshView.onHeaderRefreshFinish();
				}
			}
		});
	}

	private void loadMoreLineList(int page_size,int page_index){
		currentPage = page_index;
		if (newList != null) newList.clear();
		AbRequestParams params = new AbRequestParams();
		// Unlike refresh, the address codes are always sent here.
		params.put("start_address", startCode);
		params.put("end_address", endCode);
		
		// Only the page index is checked before the paging values are added.
		if(page_index != 0){
			params.put("page_index", String.valueOf(page_index));
			params.put("page_size", String.valueOf(page_size));
		}
		HttpUtil.SearchSpecialLine(this, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				//开始执行前
			}

			@Override
			public void onFinish() {
				//执行完毕后
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				showToast("加载出错");
				removeProgressDialog();
				// Rolls back the page advance so the next footer pull asks for the same page
				// again.
				currentPage = page_index - 1;
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				newList = ObjectParse.getSpecLine(content);
				if( newList!=null && newList.size() !=0){
					loadMoreTask(newList);
				}else{
					showToast("没有数据了哦!");
					// No rows means the end was reached; currentPage goes back so it still names
					// the last page that had data.
					currentPage = page_index - 1;
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			}
		});
	}
	
	
	
	/**
	 * refreshTask:刷新数据. <br/> 
	 */
	public void refreshTask(final List<SearchLine> newList){
		// getList returns the captured list after a 300 ms pause, and update puts the list into
		// the adapter and then closes the dialog and the header.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				try
				{
					// Sets paging back to the first page, matching refreshLineList.
					currentPage = 1;
			        Thread.sleep(300L);
			    }
				catch (InterruptedException e)
			    {
					// An interrupted pause is only logged, and the list is still returned.
					e.printStackTrace();
			    }
				return newList;
			}
			
			@Override
			public void update(List<?> paramList) {
				@SuppressWarnings("unchecked")
				List<SearchLine> newList = (List<SearchLine>)paramList;
				if (newList != null && newList.size() > 0) {
					mAdapter.refreshList(newList);
					// The list is emptied once it has been passed to the adapter.
					newList.clear();
				}
				// The dialog and header are finished even when there were no rows to show.
				removeProgressDialog();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
			
		});
		mAbTask.execute(item);
	}
	
	/**
	 * load more task
	 */  
	public void loadMoreTask(final List<SearchLine> newList){
			AbTask mAbTask = new AbTask();
			AbTaskItem item = new AbTaskItem();
			item.setListener(new AbTaskListListener() {
			
			@Override
			public void update(List<?> paramList) {
				@SuppressWarnings("unchecked")
				List<SearchLine> resultList = (List<SearchLine>)paramList;		
				 // Rows are taken from the captured newList, and paramList is only cleared
				 // afterwards.
				 if (newList != null && newList.size() > 0){
					 mAdapter.addLines(newList);
					 resultList.clear();
				 }
				// The footer is finished whether or not any rows were added.
				mAbPullToRefreshView.onFooterLoadFinish();
			}
			
			@Override
			public List<?> getList() {
				try
				    {
						Thread.sleep(300L);
					}
					catch (Exception e)
					{
						// Any failure during the pause is shown as a toast, and the list is still
						// returned.
						AbToastUtil.showToastInThread(SpecLineListActivity.this, e.getMessage());
					}
				return newList;
			}
		});
		mAbTask.execute(item);
	}
}
