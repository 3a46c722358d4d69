/*
 * Shows a paged list of goods sources from the server, where a pull-down or the retry image
 * reloads page 1 and a pull-up appends the next page of 15. refreshGoodsList and loadMoreGoodsList
 * send page_size and page_index through HttpUtil.goodsList and parse the reply with
 * ObjectParse.getGoodsList. A non-empty page is handed to refreshTask or loadMoreTask, which wait
 * 300 ms and then replace or append adapter rows and close the pull indicator. currentPage is
 * written by the footer handler, both request paths and the refresh task. Tapping a row opens
 * GoodsDetailActivity with the row's id, and one reused loading dialog covers the first load and
 * retries.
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
 * 货源信息页面
 */
public class GoodsMenuFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

  /**
   * This is null at construction because no activity is attached yet; onCreate replaces it before
   * any view, adapter or request uses it.
   */
  private Context context =getActivity();
  /**
   * list backs the adapter, and newList is the last parsed page, reassigned on every successful
   * reply.
   */
  private List<GoodsList> list,newList;
  private GoodsListAdapter mAdapter;
  /**
   * 1-based page last asked for, which a refresh resets to 1.
   */
  private int currentPage = 1;
  private int pageSize=15;
  private AbPullToRefreshView mAbPullToRefreshView = null;
  private ListView mListView = null;
  private LinearLayout emptyView;
  private ImageView iv_refresh;
  protected static final int REF=1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
	  // The context is taken here, before the views are built in onCreateView, which needs it for
	  // the adapter and dialog.
	  context =getActivity();
	  super.onCreate(savedInstanceState);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_goods, container,false);
    //获取自定义的下拉刷新的View
    mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
    emptyView=(LinearLayout) view.findViewById(R.id.ll_empty);
    iv_refresh=(ImageView) view.findViewById(R.id.iv_refresh);
    mListView=(ListView) view.findViewById(R.id.mListView);
    mAbPullToRefreshView.setOnHeaderRefreshListener(this);
    mAbPullToRefreshView.setOnFooterLoadListener(this);
    mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    
   // init runs only after the views are found and the pull listeners set, since it attaches the
   // adapter and empty view and starts the first request.
   init();
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

	@Override
	  public void onItemClick(AdapterView<?> parent, View view,
	      int position, long id) {
		Intent in = new Intent(context, GoodsDetailActivity.class);
		   // The adapter's id for the tapped row is passed as a long extra named goodsId.
		   in.putExtra("goodsId",mAdapter.getItemId(position));
		  startActivity(in);
	  }
	  });
    
    //自定义界面实现   重新下载
    iv_refresh.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			 showProgressDialog(getResources().getString(R.string.issearching));
		      // A retry reloads page 1 with the dialog shown, while a pull-down refresh shows
		      // none.
		      refreshGoodsList(pageSize,1);
			
		}
	});
    return view;
  }
  
  /**
   * 初始化
   */
  private void init(){
	  newList = new ArrayList<GoodsList>();
	  list = new ArrayList<GoodsList>();
	  
	  // The ListView shows emptyView whenever the adapter has no rows.
	  mListView.setEmptyView(emptyView);
	  //填充数据
      mAdapter = new GoodsListAdapter(context, list);
      mListView.setAdapter(mAdapter); 
      showProgressDialog(getResources().getString(R.string.issearching));
	  // First request, with page_size=15 and page_index=1.
	  refreshGoodsList(pageSize,1);
  }
  
  /**
   * 加载下一页数据
   */
  @Override
  public void onFooterLoad(AbPullToRefreshView view) {
      // The counter goes up before the request and is set back on failure or on an empty page, so
      // the next pull asks for that page again.
      currentPage++;
      // Example: from page 1 this asks for page 2.
      loadMoreGoodsList(pageSize,currentPage);

  }
  
  /**
   * 刷新数据
   */
  @Override
  public void onHeaderRefresh(AbPullToRefreshView view) {     
	  // A pull-down reloads from page 1, and its rows replace the current list.
	  refreshGoodsList(pageSize,1);
  }
  
  private void refreshGoodsList(int page_size,int page_index){
	// The page is recorded before the reply arrives, so a later footer pull counts up from here.
	currentPage=page_index; 	
	  
	if (newList != null) newList.clear();
	
    //设置参数
     AbRequestParams params = new AbRequestParams();
     
  	// Both parameters are sent only when neither is zero, and every caller here passes 15 and a
  	// page of at least 1.
  	if(page_size!=0&&page_index!=0)
  	{
  		params.put("page_size",String.valueOf(page_size));
  		params.put("page_index", String.valueOf(page_index));
  	 }
    
	HttpUtil.goodsList(context, params, new AbStringHttpResponseListener() {

		@Override
		public void onStart() {			
		}
		
		@Override
		public void onFinish() {			
		}
		
		@Override
		public void onFailure(int statusCode, String content,Throwable error) {
			// On failure the existing rows stay; only the dialog and header indicator close, and a
			// toast appears.
			removeProgressDialog();
			mAbPullToRefreshView.onHeaderRefreshFinish();

			AbToastUtil.showToast(context,R.string.car_menu_error_gooodsload);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			//解析返回的json数据
			newList=ObjectParse.getGoodsList(content);
			 // A null or empty result empties the adapter so the empty view appears, and ends
			 // loading here without a task.
			 if (newList!=null&&newList.size()!=0) {
				   refreshTask(newList);
			    }else{
			    	mAdapter.clearList();
			    	removeProgressDialog();
			    	mAbPullToRefreshView.onHeaderRefreshFinish();

			    }
		}

	});
  }
  
  
  /**
   * Appends the next page, and on a failed or empty reply steps currentPage back by one.
   */
  private void loadMoreGoodsList(int page_size,int page_index){
	  currentPage=page_index; 	
		  
		if (newList != null) newList.clear();
		
	    //设置参数
	     AbRequestParams params = new AbRequestParams();
	     
	  	if(page_size!=0&&page_index!=0)
	  	{
	  		params.put("page_size",String.valueOf(page_size));
	  		params.put("page_index", String.valueOf(page_index));
	  	}
	    
		HttpUtil.goodsList(context, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {			
			}
			
			@Override
			public void onFinish() {			
			}
			
			@Override
			public void onFailure(int statusCode, String content,Throwable error) {
				// Unlike a refresh failure, this leaves the list and any dialog as they are; it
				// sets the page back and ends the footer load.
				currentPage = page_index - 1;
				// Example: a pull from page 3 asks for page 4; after a failure currentPage is 3,
				// so the next pull asks for 4 again.
				mAbPullToRefreshView.onFooterLoadFinish();

				AbToastUtil.showToast(context,R.string.car_menu_error_gooodsload);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				//解析返回的json数据
				newList=ObjectParse.getGoodsList(content);
				 if (newList!=null&&newList.size()!=0) {
					 loadMoreTask(newList);
				    }else{
				    	AbToastUtil.showToast(context,"没有数据了哦!");
				    	// No more rows: the list stays as it is and the page is set back, as on
				    	// failure.
				    	currentPage = page_index - 1;
				    	mAbPullToRefreshView.onFooterLoadFinish();
				    }
			}

		});
	  }

  /**
   * 刷新任务
   */
  public void refreshTask(final List<GoodsList> newList){
    AbLogUtil.prepareLog(context);
    //初始化一个AbTask任务池
    AbTask  mAbTask = new AbTask();

    //初始化任务
    AbTaskItem item = new AbTaskItem();
    // update gets the list that getList returns, which is the page captured from refreshGoodsList.
    item.setListener(new AbTaskListListener() {

      /**
       * 获取数据
       */
      @Override
      public List<?> getList() {
    	try {
    		// currentPage is forced to 1 again, matching refreshGoodsList.
    		currentPage=1;
			// A 300 ms delay before the rows are shown; an interrupt is only printed, and the page
			// is still returned.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        return newList;
      }

      /**
       * 更新UI
       */
      @Override
      public void update(List<?> paramList) {
        AbLogUtil.d(context, "返回", true);
        List<GoodsList> newList=(List<GoodsList>)paramList;

        if (newList!=null&&newList.size()>0) {
        	mAdapter.refreshList(newList);
        	// This is the same object as the newList field, so the field becomes empty too. The
        	// adapter must have copied the items for the new rows to survive this clear.
        	newList.clear();
		}
        removeProgressDialog();
        mAbPullToRefreshView.onHeaderRefreshFinish();
      }
    });
    mAbTask.execute(item);
  }

  /**
   * 加载更多任务
   */
  public void loadMoreTask(final List<GoodsList> newList){
    //初始化一个AbTask任务池
    AbTask  mAbTask = new AbTask();

    //初始化任务
    AbTaskItem item = new AbTaskItem();
    item.setListener(new AbTaskListListener() {

      /**
       * 获取数据
       */
      @Override
      public List<?> getList() {
        try {
          // If the wait throws, its message is toasted and the page is still returned.
          Thread.sleep(300);
        } catch (Exception e) {
          AbToastUtil.showToastInThread(context,e.getMessage());
        }
        return newList;
      }

      /**
       * 更新UI
       */
      @Override
      public void update(List<?> paramList) {
    	  List<GoodsList> newList=(List<GoodsList>)paramList;
         if (newList != null && newList.size()>0) {
           //显示数据
        	 mAdapter.addgoods(newList);
        	 // Clearing the page after addgoods relies on the adapter having copied the items.
        	 newList.clear();
         }
        //通知加载完成
        mAbPullToRefreshView.onFooterLoadFinish();
      }
    });
    //执行任务
    mAbTask.execute(item);
  }
  


  
  private String mProgressMessage;
  protected LoadingDialog mProgressDialog;

  /**
   * 显示ProgressDialog.
   *
   * @param msg 显示文字.
   */
  public void showProgressDialog(String msg) {
      // A null or empty message is replaced by the default loading text.
      if(AbStrUtil.isEmpty(msg)){
      	mProgressMessage = "正在加载..";
      }else{
      	mProgressMessage = msg;
      }

      // The dialog is built once and kept; later calls only update its text and show it again.
      if (mProgressDialog == null) {
      	mProgressDialog = new LoadingDialog(context, R.style.FullHeightDialog);
      	// Touches outside the dialog do not close it.
      	mProgressDialog.setCanceledOnTouchOutside(false);
      	mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

              @Override
              public boolean onKey(DialogInterface dialog, int keyCode,
                      KeyEvent event) {
                  // Back closes the dialog and consumes the key; the request still finishes, and
                  // its later dismiss call is harmless.
                  if (keyCode == KeyEvent.KEYCODE_BACK) {
                  	mProgressDialog.dismiss();
                      return true;
                  } else {
                      return false;
                  }
              }
          });
      	
      }
      
      mProgressDialog.show();
      mProgressDialog.setMsg(mProgressMessage);
  }

  /**
   * 删除ProgressDialog.
   */
  public void removeProgressDialog() {
      // This is null if showProgressDialog has never run, for example when only pull-downs have
      // been used.
      if (mProgressDialog != null) {
      	mProgressDialog.dismiss();
      }
  }
  

}
