/*
 * Shows a paged list of vehicle sources from the server: a pull-down reloads page 1 and replaces
 * the rows, and a pull-up appends the next page. refreshCar and loadMoreCar send page_size and
 * page_index through HttpUtil.getCarsList and parse the reply with ObjectParse.getCars. A
 * non-empty page goes to refreshTask or loadMoreTask, which wait 300 ms, pass the rows to the
 * adapter (replace or append) and end the pull indicator. currentPage is shared by the pull
 * handlers, both request paths and the refresh task. A single loading dialog, created on first
 * use, covers the first load and manual retries.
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
 * 车源信息页面
 */
public class CarMenuFragment extends AbFragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {

  /**
   * The fragment has no activity while it is being constructed, so this is null at first; onCreate
   * assigns the real context, which the adapter, dialog, toasts and requests use.
   */
  private Context context =getActivity();
  /**
   * list is the adapter's backing list, while newList holds the last parsed page and is replaced
   * by each successful response.
   */
  private List<Car> list,newList;
  private CarListAdapter mAdapter;
  /**
   * 1-based index of the page last requested; a refresh sets it to 1 and each footer pull raises
   * it by one before asking.
   */
  private int currentPage = 1;
  /**
   * Rows per request, sent as page_size by both refresh and load-more.
   */
  private int pageSize=15;
  private AbPullToRefreshView mAbPullToRefreshView = null;
  private ListView mListView = null;
  private LinearLayout emptyView;
  private ImageView iv_refresh;

  @Override
  public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	   context =getActivity();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_cars, container,false);
    //获取自定义的下拉刷新的View
    mAbPullToRefreshView = (AbPullToRefreshView)view.findViewById(R.id.mPullRefreshView);
    mListView = (ListView)view.findViewById(R.id.mListView);
    emptyView=(LinearLayout) view.findViewById(R.id.ll_empty);
    iv_refresh=(ImageView) view.findViewById(R.id.iv_refresh);
    mAbPullToRefreshView.setOnHeaderRefreshListener(this);
    mAbPullToRefreshView.setOnFooterLoadListener(this);
    mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    // init must run after the views are looked up and the listeners are set, because it attaches
    // the adapter and empty view and starts a request whose callbacks end the header refresh.
    init();
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

	@Override
	  public void onItemClick(AdapterView<?> parent, View view,
	      int position, long id) {
		Intent in = new Intent(context, CarDetailActivity.class);
		// The row's adapter id goes to the detail screen as a long extra under the key carId.
		in.putExtra("carId",mAdapter.getItemId(position));
		startActivity(in);				
	  }
	  });
    
    //自定义界面实现   重新下载
    iv_refresh.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			showProgressDialog(getResources().getString(R.string.issearching));
			// The retry image reloads page 1 like a pull-down, but it shows the dialog first so
			// the user sees progress.
			refreshCar(pageSize,1);			
		}
	});
    
    
    return view;
  }
  
  /**
   * 初始化
   */
  private void init(){
	  newList = new ArrayList<Car>();
	  list = new ArrayList<Car>();
	  // While the adapter has no rows, the ListView shows emptyView in place of the list.
	  mListView.setEmptyView(emptyView);
	  mAdapter = new CarListAdapter(context, list);
      mListView.setAdapter(mAdapter);
      showProgressDialog(getResources().getString(R.string.issearching));
      // First load: page 1 with 15 rows, so page_size=15 and page_index=1.
      refreshCar(pageSize,1);
  }
  
  /**
   * 加载下一页数据
   */
 @Override
  public void onFooterLoad(AbPullToRefreshView view) {
	 // The page number is raised before the request and lowered again if the request fails or the
	 // page is empty, so the next footer pull asks for that page again.
	 ++currentPage;
	  loadMoreCar(pageSize,currentPage);
  }

 
 
 @Override
  public void onHeaderRefresh(AbPullToRefreshView view) {
	 // A pull-down shows no dialog; removeProgressDialog in the callbacks then only dismisses an
	 // already hidden one.
	 refreshCar(pageSize,1);
      
  }
 
 
 
 /**
  * currentPage is set before the request, so a footer pull that follows counts from this page even
  * while the reply is pending.
  */
 private void refreshCar(int page_size,int page_index){

	 currentPage=page_index;
	 
	if (newList != null) newList.clear();
    //设置参数
     AbRequestParams params = new AbRequestParams();
     
	// A zero in either argument sends no paging parameters. Every caller here passes 15 and a page
	// of at least 1, so both are always sent.
	if(page_size!=0&&page_index!=0)
	{
		params.put("page_size",String.valueOf(page_size));
		params.put("page_index", String.valueOf(page_index));
	 }
    
	HttpUtil.getCarsList(context, params, new AbStringHttpResponseListener() {

		@Override
		public void onStart() {			
		}
		
		@Override
		public void onFinish() {			
		}
		
		@Override
		public void onFailure(int statusCode, String content,Throwable error) {
			// A failed refresh keeps the current rows, closes the dialog and header indicator and
			// shows a toast.
			removeProgressDialog();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			
			AbToastUtil.showToast(context,R.string.car_menu_error_carlooad);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			//解析返回的json数据
			newList=ObjectParse.getCars(content);
			 // A null or empty result clears every row, which brings up the empty view, and ends
			 // loading here without starting a task.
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
  * Appends page page_index to the list; unlike a refresh, it never touches the dialog.
  */
 private void loadMoreCar(int page_size,int page_index){
	 currentPage=page_index;
	 
	 if (newList != null) newList.clear();
	 
    //设置参数
     AbRequestParams params = new AbRequestParams();
     
  	if(page_size!=0&&page_index!=0)
  	{
  		params.put("page_size",String.valueOf(page_size));
  		params.put("page_index", String.valueOf(page_index));
  	}
    
	HttpUtil.getCarsList(context, params, new AbStringHttpResponseListener() {

		@Override
		public void onStart() {			
		}
		
		@Override
		public void onFinish() {			
		}
		
		@Override
		public void onFailure(int statusCode, String content,Throwable error) {
			AbToastUtil.showToast(context,"加载车源出错");
			// Example: at page 2 a pull asks for page 3; if it fails currentPage goes back to 2,
			// so the next pull asks for page 3 again.
			currentPage = page_index - 1;
			mAbPullToRefreshView.onFooterLoadFinish();				
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			//解析返回的json数据
			newList=ObjectParse.getCars(content);
			 if (newList!=null&&newList.size()!=0) {
				 loadMoreTask(newList);
		     }else{
		    	 // An empty page means the end of the data: the rows stay, and the counter goes
		    	 // back the same way as on failure.
		    	 AbToastUtil.showToast(context,"没有数据了哦!");
		    	 currentPage = page_index - 1;
		    	 mAbPullToRefreshView.onFooterLoadFinish();
		     }
		}

	});
 }
 
 
 
  /**
   * 刷新任务
   */
  public void refreshTask(final List<Car> newList){
    AbLogUtil.prepareLog(context);
    //初始化一个AbTask任务池
    AbTask  mAbTask = new AbTask();

    //初始化任务
    AbTaskItem item = new AbTaskItem();
    // update receives whatever getList returns, here the parsed page captured from the caller.
    item.setListener(new AbTaskListListener() {

      /**
       * 获取数据
       */
      @Override
      public List<?> getList() {
    	try {
    		// currentPage is reset to 1 here as well as in refreshCar, so it is 1 again before the
    		// new rows are shown.
    		currentPage=1;
			// An interrupted sleep is only printed, and the page is still returned and shown.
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
        List<Car> newList=(List<Car>)paramList;
        
        if (newList!=null&&newList.size()>0) {
        	mAdapter.refreshList(newList);
        	// This is the same list object as the newList field, so after this line the field is
        	// empty too. Clearing it requires that refreshList copied the items.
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
  public void loadMoreTask(final List<Car> newList){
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
          // Any exception during the 300 ms wait is shown as a toast, and the page is still
          // returned.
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
    	  List<Car> newList=(List<Car>)paramList;
         if (newList != null && newList.size()>0) {
           //显示数据
        	 mAdapter.addCars(newList);
        	 // Clearing the page list requires that addCars copied the items.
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
      // A null or empty message falls back to the default loading text.
      if(AbStrUtil.isEmpty(msg)){
      	mProgressMessage = "正在加载..";
      }else{
      	mProgressMessage = msg;
      }

      // The dialog is built once and reused, so later calls only set the text and show it again.
      if (mProgressDialog == null) {
      	mProgressDialog = new LoadingDialog(context, R.style.FullHeightDialog);
      	
      	mProgressDialog.setCanceledOnTouchOutside(false);
      	mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

              @Override
              public boolean onKey(DialogInterface dialog, int keyCode,
                      KeyEvent event) {
                  // Back closes only the dialog and consumes the key, and the request keeps going.
                  // The callback's later dismiss call does no harm.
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
      // mProgressDialog stays null until showProgressDialog first runs, so a failure before that
      // shows nothing to dismiss.
      if (mProgressDialog != null) {
      	mProgressDialog.dismiss();
      }
  }
  

}
