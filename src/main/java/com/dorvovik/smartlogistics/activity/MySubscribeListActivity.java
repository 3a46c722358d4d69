/*
 * Lists the user's saved route subscriptions in a pull-to-refresh view, eight per page, and lets
 * the user open or delete one. Setup, the refresh icon and a header pull fetch page 1 through
 * refreshSubscribeList, and a footer pull fetches the next page through loadMoreSubscribeList.
 * Parsed pages pass through refreshTask or loadMoreTask, which pause 300 ms before updating the
 * adapter. Both paths share currentPage and newList, and each one ends by finishing the header or
 * footer spinner. A tap opens SubscribeDetailActivity with the row's id, and a long press asks for
 * confirmation before deleteSubscribe sends the id to the server and removes the row on success.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.Gson;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.adaper.MySubscribeAdapter;
import com.dorvovik.smartlogistics.entity.Result;
import com.dorvovik.smartlogistics.entity.Subscribe;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeListActivity extends BaseActivity implements OnHeaderRefreshListener,OnFooterLoadListener {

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
  
  private MySubscribeAdapter mAdapter;
  
  /**
   * Index of the last page shown. Refreshes reset it to 1, and it rises by one only after a
   * non-empty later page is added.
   */
  private int   currentPage = 1;
  /**
   * Eight rows are requested per page.
   */
  private int   pageSize  = 8;
  
  /**
   * Given to the adapter as its starting list; this class never adds rows to it directly.
   */
  private List<Subscribe> list;
  
  /**
   * Holds the latest parsed page. Both request paths clear it before sending and replace it when a
   * response arrives.
   */
  private List<Subscribe> newList;

  @Override
  public void setContentview() {
      setAbContentView(R.layout.activity_news_list);
      // Looks up the pull view and list by id again, so the listeners and spinner drawables below
      // can be attached at this point.
      mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
      mListView = (ListView) findViewById(R.id.mListView);
      mAbPullToRefreshView.setOnHeaderRefreshListener(this);
      mAbPullToRefreshView.setOnFooterLoadListener(this);
      mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
      mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));                
  }

  @Override
  public void initView(){
      tv_title.setText("已预定期望流向");
      newList = new ArrayList<Subscribe>();
      list = new ArrayList<Subscribe>();
      // The ListView shows emptyView whenever the adapter is empty, including after a refresh that
      // returns no subscriptions.
      mListView.setEmptyView(emptyView);
      mAdapter = new MySubscribeAdapter(this,list);
      mListView.setAdapter(mAdapter);  
      // This dialog is closed by the first request's failure handler, its empty-result branch, or
      // refreshTask's update.
      showProgressDialog(getResources().getString(R.string.issearching));
      refreshSubscribeList(pageSize, 1);
      mListView.setOnItemClickListener(new OnItemClickListener() { 
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position,
                  long id) {  
              Intent in = new Intent(MySubscribeListActivity.this,SubscribeDetailActivity.class);
              // The tapped row's adapter item id is passed as the long extra subscribeId.
              in.putExtra("subscribeId", mAdapter.getItemId(position));
              startActivity(in);
          }
      });
      mListView.setOnItemLongClickListener(new OnItemLongClickListener() { 
          @Override
          public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                  int position, long id) {
              // The id and the Subscribe are read before the dialog opens, so the positive button
              // acts on the row that was pressed even if positions shift in the meantime.
              final long itemId = mAdapter.getItemId(position);
              final Subscribe subscribe = (Subscribe) mAdapter.getItem(position);
              AbDialogUtil.showAlertDialog(MySubscribeListActivity.this, "删除订阅器", "是否删除当前订阅器？", new AbAlertDialogFragment.AbDialogOnClickListener(){

                  @Override
                  public void onPositiveClick() {
                      deleteSubscribe(itemId,subscribe);
                  }

                  @Override
                  public void onNegativeClick() {
                      // Cancel only closes the dialog; nothing is sent to the server.
                      AbDialogUtil.removeDialog(MySubscribeListActivity.this);
                  }
                  
              });
              // Returning true consumes the long press, so the tap listener does not also open the
              // detail screen.
              return true;
          }
      });
  }
  
  /**
   * Sends the row's id as Scheduleid to the delete endpoint and removes the given Subscribe from
   * the adapter only when the server reports result 1.
   */
  public void deleteSubscribe(Long id,final Subscribe subscribe) {
      AbRequestParams params = new AbRequestParams();
      params.put("Scheduleid", String.valueOf(id));
      // Passes the application context here, while the list requests pass the activity.
      HttpUtil.getSubscribeDel(getApplicationContext(), params, new AbStringHttpResponseListener() {

          @Override
          public void onStart() {
          }

          @Override
          public void onFinish() {
          }

          @Override
          public void onFailure(int statusCode, String content, Throwable error) {
              showToast("订阅器删除失败！");
          }

          @Override
          public void onSuccess(int statusCode, String content) {
              // An empty body counts as a failed delete.
              if (AbStrUtil.isEmpty(content)) {
                  showToast("订阅器删除失败！");
              }else {
                  Gson gson = new Gson();
                  Result result = gson.fromJson(content, Result.class);
                  if(result!=null){
                      // Only result code 1 means success; any other code leaves the row in place
                      // and shows no message.
                      switch (result.getResult()) {
                      case 1:
                          showToast("订阅器删除成功！");
                          mAdapter.deleteItem(subscribe);
                          break;
                      default:
                          break;
                      }
                  }else {
                      // A null Result after parsing is also reported as a failure.
                      showToast("订阅器删除失败！");
                  }
              }
              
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
    // The refresh icon shows a progress dialog and then reloads page 1, just as a header pull
    // does.
    iv_refresh.setOnClickListener(new OnClickListener() {  
      @Override
      public void onClick(View arg0) {
        showProgressDialog(getResources().getString(R.string.issearching));
        refreshSubscribeList(pageSize, 1);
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
      refreshSubscribeList(pageSize, 1);
  }

  /**
   * 加载更多
   */
  @Override
  public void onFooterLoad(AbPullToRefreshView view) {
      // Requests the page after the last one shown; with currentPage 3 this asks for page 4, which
      // covers rows 25 to 32 at eight per page.
      loadMoreSubscribeList(pageSize, currentPage + 1);
  }
  
  /**
   * @Description: 查询订阅器列表
   */
  private void refreshSubscribeList(int page_size, int page_index) {
      // Sets currentPage to 1 before the request, so a footer pull during this refresh already
      // counts from the first page.
      currentPage = page_index;
      if (newList != null) newList.clear();
      AbRequestParams params = new AbRequestParams();
      // Page parameters are sent only when both values are non-zero; every caller in this class
      // passes pageSize and 1.
      if (page_size != 0 && page_index != 0) {
          params.put("page_index", String.valueOf(page_index));
          params.put("page_size", String.valueOf(page_size));
      }
      // The user id is the int stored under cookieId in shared preferences, sent as text.
      params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
      HttpUtil.getSubscribeList(this, params, new AbStringHttpResponseListener() {
          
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
              newList = ObjectParse.getSubscribe(content);
              if (newList == null || newList.size() == 0) {
                // An empty first page clears the adapter so stale rows disappear and the empty
                // view shows, then stops the dialog and the header spinner.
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
     * @Description: 分页查询订阅器列表
     */
    private void loadMoreSubscribeList(int page_size, int page_index) {
      // currentPage advances only once the page has been loaded
      if (newList != null) newList.clear();
      AbRequestParams params = new AbRequestParams();
      // Only page_index is checked here, since page_size is always pageSize.
      if (page_index != 0) {
          params.put("page_index", String.valueOf(page_index));
          params.put("page_size", String.valueOf(page_size));
      }
      params.put("userid", String.valueOf(AbSharedUtil.getInt(getApplicationContext(), "cookieId")));
      HttpUtil.getSubscribeList(this, params, new AbStringHttpResponseListener() {
          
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
              newList = ObjectParse.getSubscribe(content);
              if (newList == null || newList.size() == 0) {
                // An empty page leaves currentPage unchanged, so the next footer pull requests the
                // same page again. For example, with currentPage 2 and page 3 empty, the next pull
                // asks for page 3 once more.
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
  public void refreshTask(final List<Subscribe> newList) {
      /*创建AbTask对象*/
      AbTask mAbTask = new AbTask();
      /*创建AbTaskItem对象*/
      AbTaskItem item = new AbTaskItem();
      /*在getList中返回数据，在update中更新UI*/
      item.setListener(new AbTaskListListener() {
          @Override
          public List<?> getList() {
              try {
                  // Resets the counter again as the refreshed rows are handed over, so paging
                  // after a refresh continues from page 2.
                  currentPage = 1;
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
  public void loadMoreTask(final List<Subscribe> newList) {
      //创建AbTask对象
      AbTask mAbTask = new AbTask();
      AbTaskItem item = new AbTaskItem();
      item.setListener(new AbTaskListListener() {
          @Override
          public void update(List<?> paramList) {
              if (newList!=null&&newList.size()>0) {
                  // The counter advances only after a non-empty page is added, so the next footer
                  // request points at the page after the last one shown.
                  currentPage = currentPage + 1;
                  mAdapter.addSubscribe(newList);
              }
              mAbPullToRefreshView.onFooterLoadFinish();
          }

          @Override
          public List<?> getList() {
              try {
                // Uses the same 300 ms pause as refreshTask; any exception is shown as a toast
                // through showToastInThread.
                Thread.sleep(300);
              } catch (Exception e) {
                  //显示提示
                  AbToastUtil.showToastInThread(MySubscribeListActivity.this, e.getMessage());
              }
              return newList;
          }
      });    
      mAbTask.execute(item);
  }
}
