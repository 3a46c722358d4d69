/*
 * Shows the signed-in user's freight orders in a pull-to-refresh list, loaded from the server one
 * page at a time. Setup, the refresh icon and a header pull all call refreshOrderList for page 1,
 * while a footer pull calls loadMoreOrderList for the page after currentPage. Each success handler
 * parses the body with ObjectParse and passes a non-empty page to refreshTask or loadMoreTask,
 * which wait 300 ms in an AbTask and then replace or extend the adapter's rows. Both paths share
 * the fields currentPage and newList, and every branch ends by finishing the matching header or
 * footer spinner.
 */
package com.dorvovik.smartlogistics.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.MyOrderAdapter;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements OnHeaderRefreshListener,OnFooterLoadListener {

  @AbIocView(id = R.id.mPullRefreshView)
  private AbPullToRefreshView mAbPullToRefreshView;
  
  @AbIocView(id = R.id.mListView)
  private ListView mListView;
  
  @AbIocView(id = R.id.ll_empty)
  private LinearLayout emptyView;
  
  @AbIocView(id = R.id.btn_back)
  private Button   btn_back;
  
  @AbIocView(id = R.id.tv_title)
  private TextView tv_title;
  
  @AbIocView(id = R.id.iv_refresh)
  private ImageView iv_refresh;
  
  private MyOrderAdapter mAdapter;
  
  /**
   * Index of the last page merged into the list. It starts at 1, each refresh resets it to 1, and
   * it rises by one only when a later page brings rows.
   */
  private int   currentPage = 1;
  /**
   * Number of rows asked for in each request, sent as page_size.
   */
  private int   pageSize  = 15;
  
  private List<Order> list;
  
  /**
   * Holds the most recent parsed page. Both request paths clear it before sending and overwrite it
   * when a response arrives.
   */
  private List<Order> newList;

  @Override
  public void setContentview() {
      setAbContentView(R.layout.activity_news_list);
      // Looks up the pull view and list by id again, so the refresh listeners and spinner
      // drawables below can be set on them at this point.
      mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
      mListView = (ListView) findViewById(R.id.mListView);
      mAbPullToRefreshView.setOnHeaderRefreshListener(this);
      mAbPullToRefreshView.setOnFooterLoadListener(this);
      mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
      mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));                
  }

  @Override
  public void initView(){
      tv_title.setText("我的货源订单");
      newList = new ArrayList<Order>();
      list = new ArrayList<Order>();
      // The ListView shows emptyView whenever the adapter has no rows, which covers the first load
      // and a refresh that returns nothing.
      mListView.setEmptyView(emptyView);
      mAdapter = new MyOrderAdapter(this,list);
      mListView.setAdapter(mAdapter);  
      // The dialog opened here is closed by whichever handler ends the first request: a failure,
      // an empty result, or refreshTask's update.
      showProgressDialog(getResources().getString(R.string.issearching));
      refreshOrderList(pageSize, 1);
      mListView.setOnItemClickListener(new OnItemClickListener() { 
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
                  long id) {  
              // Tapping an order only shows a fixed toast; no detail screen is opened.
              showToast("暂未提供接口！");
              
          }
      });
  }

  @Override
  public void setListener() {
      btn_back.setOnClickListener(new OnClickListener() {  
          @Override
          public void onClick(View arg0) {
              finish();
          }
      });
    // The refresh icon does the same as a header pull, but it shows a progress dialog first.
    iv_refresh.setOnClickListener(new OnClickListener() {  
      @Override
      public void onClick(View arg0) {
        showProgressDialog(getResources().getString(R.string.issearching));
        refreshOrderList(pageSize, 1);
      }
    });
  }

  @Override
  public void fillView() {
  }
  
  /**
   * 下拉刷新
   */
  @Override
  public void onHeaderRefresh(AbPullToRefreshView view) {
      refreshOrderList(pageSize, 1);
  }

  /**
   * 加载更多
   */
  @Override
  public void onFooterLoad(AbPullToRefreshView view) {
      // Asks for the page after the last one loaded; for example, with currentPage 2 this requests
      // page 3.
      loadMoreOrderList(pageSize, currentPage + 1);
  }
  
  /**
   * @Description: 查询我的货源订单列表
   */
  private void refreshOrderList(int page_size, int page_index) {
      // Sets currentPage before the request is sent, so a footer pull made while this refresh is
      // running already counts from page 1.
      currentPage = page_index;
      if (newList != null) {
          newList.clear();
      }
      AbRequestParams params = new AbRequestParams();
      // Page parameters are sent only when both values are non-zero; every caller in this class
      // passes pageSize and 1.
      if (page_size != 0 && page_index != 0) {
          params.put("page_index", String.valueOf(page_index));
          params.put("page_size", String.valueOf(page_size));
      }
      // The user id is the int stored under cookieId in shared preferences, sent as text.
      params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
      HttpUtil.getMyOrder(this, params, new AbStringHttpResponseListener() {
          
          @Override  
          public void onStart() {
          }  
          
          @Override  
          public void onFinish() {
          }  
          
          @Override  
          public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
              mAbPullToRefreshView.onHeaderRefreshFinish();
              showToast("加载出错");
          }  
          
          @Override  
          public void onSuccess(int statusCode, String content) {
              // ObjectParse.getOrder may return null or an empty list, and both cases are handled
              // the same way below.
              newList = ObjectParse.getOrder(content);
              if (newList == null || newList.size() == 0) {
                // An empty first page clears the adapter so the old rows disappear and the empty
                // view shows; the dialog and the header spinner are then stopped.
                mAdapter.clearList();
                removeProgressDialog();
                mAbPullToRefreshView.onHeaderRefreshFinish();
              }else {
                refreshTask(newList);
              }
          }  
      }); 
    }
    
    /**
     * @Description: 分页查询我的货源订单列表
     */
    private void loadMoreOrderList(int page_size, int page_index) {
      // currentPage advances only once the page has been loaded
      if (newList != null) {
          newList.clear();
      }
      AbRequestParams params = new AbRequestParams();
      // Unlike the refresh path, only page_index is checked here, since page_size is always
      // pageSize.
      if (page_index != 0) {
          params.put("page_index", String.valueOf(page_index));
          params.put("page_size", String.valueOf(page_size));
      }
      params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
      HttpUtil.getMyOrder(this, params, new AbStringHttpResponseListener() {
          
          @Override  
          public void onStart() {
          }  
          
          @Override  
          public void onFinish() {
          }  
          
          @Override  
          public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
              mAbPullToRefreshView.onFooterLoadFinish();
              showToast("加载出错");
          }  
          
          @Override  
          public void onSuccess(int statusCode, String content) {
              newList = ObjectParse.getOrder(content);
              if (newList == null || newList.size() == 0) {
                // An empty page leaves currentPage unchanged, so the next footer pull asks for the
                // same page again. For example, with currentPage 2 and page 3 empty, the next pull
                // requests page 3 again.
                showToast("没有数据了哦!");
                mAbPullToRefreshView.onFooterLoadFinish();
              }else {
                  loadMoreTask(newList);
              }
          }  
      }); 
    }
    
  
  /**
   * 刷新任务
   */
  public void refreshTask(final List<Order> newList) {
      /*创建AbTask对象*/
      AbTask mAbTask = new AbTask();
      /*创建AbTaskItem对象*/
      AbTaskItem item = new AbTaskItem();
      /*在getList中返回数据，在update中更新UI*/
      item.setListener(new AbTaskListListener() {
          @Override
          public List<?> getList() {
              try {
                  // Resets the page counter again when the refreshed rows are handed over, so
                  // paging after any refresh continues from page 2.
                  currentPage = 1;
                  // Pauses 300 ms before update applies the rows.
                  Thread.sleep(300);
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
              return newList;
          }

          @Override
          public void update(List<?> paramList) {
              if (newList!=null&&newList.size()>0) {
                  // Replaces the adapter's rows with the new page, then clears the passed list;
                  // when called from onSuccess, that list is the same object as the newList field.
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
   * 加载更多任务
   */
  public void loadMoreTask(final List<Order> newList) {
      //创建AbTask对象
      AbTask mAbTask = new AbTask();
      AbTaskItem item = new AbTaskItem();
      item.setListener(new AbTaskListListener() {
          @Override
          public void update(List<?> paramList) {
              if (newList!=null&&newList.size()>0) {
                  // The counter moves forward only after a non-empty page is merged, so the next
                  // footer request points at the page after the last one shown.
                  currentPage = currentPage + 1;
                  // Appends the page to the list field and also passes it to the adapter's
                  // addOrder.
                  list.addAll(newList);
                  mAdapter.addOrder(newList);
              }
              mAbPullToRefreshView.onFooterLoadFinish();
          }

          @Override
          public List<?> getList() {
              try {
                // Uses the same 300 ms pause as refreshTask; any exception here is shown as a
                // toast through showToastInThread.
                Thread.sleep(300);
              } catch (Exception e) {
                  //显示提示
                  AbToastUtil.showToastInThread(MyOrderListActivity.this, e.getMessage());
              }
              return newList;
          }
      });    
      mAbTask.execute(item);
  }
}
