/*
 * Shows a paged, filterable list of short-haul delivery vehicles near the location saved in shared
 * preferences. The location is read in setContentview and initView inflates the shared popup view.
 * setListener wires the listeners and then calls init, which binds the adapter and requests page
 * 1. Each filter button sets openFilter and opens a PopupWindow; distance options are built
 * locally, while type and spec options come from the server. Picking an option stores its code and
 * reloads page 1. Pull-down reloads page 1 and the footer asks for currentPage + 1, and each
 * non-empty page passes through an AbTask that waits 300 ms before the adapter is updated.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.dorvovik.smartlogistics.adaper.PullDownAdapter;
import com.dorvovik.smartlogistics.adaper.ShortCarListAdapter;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.util.HttpUtil;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 短驳配送
 * 
 * @ClassName: ShortSendActivity
 * 
 */
public class ShortSendActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Bound to the layout ids named in AbIocView; every one is used below without a null check, so
	 * an id missing from activity_short_send fails with a NullPointerException.
	 */
	@AbIocView(id = R.id.tv_title)
	private TextView tv_title;
	@AbIocView(id = R.id.btn_right)
	private Button btn_right;
	@AbIocView(id = R.id.btn_back)
	private Button btn_back;
	@AbIocView(id = R.id.spinner1)
	private LinearLayout spinner1;
	@AbIocView(id = R.id.spinner2)
	private LinearLayout spinner2;
	@AbIocView(id = R.id.spinner3)
	private LinearLayout spinner3;
	@AbIocView(id = R.id.ll_empty)
	private LinearLayout emptyView;
	@AbIocView(id = R.id.car_type)
	private TextView tv_car_type;
	@AbIocView(id = R.id.car_scope)
	private TextView tv_car_scope;
	@AbIocView(id = R.id.car_spec)
	private TextView tv_car_spec;

	/**
	 * Replaced by a new PopupWindow each time a filter opens; setwindow gives it the shared
	 * content view.
	 */
	private PopupWindow window;
	private List<CarType> mPopupList;
	private View mPopupView;
	private ListView mPopupListView;
	/**
	 * Zero until a filter button is tapped; the popup item switch has no case for 0, so such a
	 * click changes nothing.
	 */
	private int openFilter = 0;
	/**
	 * Handed to the adapter in init, so it is the adapter's starting data; newList holds only the
	 * latest page and is cleared before each new request.
	 */
	private List<Car> list; // 所有车辆
	private List<Car> newList;// 刷新时获得的车辆
	/**
	 * Set to 1 by a refresh, and by a footer load only after that page returns cars.
	 */
	private int currentPage = 1;// 当前页面
	private ShortCarListAdapter mAdapter;// 车辆适配器
	/**
	 * The code "0" means no restriction for all three filters; each popup offers an entry with
	 * code "0" to return to it.
	 */
	private String car_spec = "0"; // 默认不限
	private String car_type = "0"; // 默认不限
	private String car_scope = "0"; // 默认全城
	/**
	 * Sent as page_size with every list request, refresh or load-more.
	 */
	private int page_size = 15;// 每页记录数
	private String latitude; // 纬度
	private String longitude;// 经度
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView = null;

	@Override
	public void setContentview() {
		setAbContentView(R.layout.activity_short_send);
		// The location is read only here, so a newer saved location is not sent until the activity
		// is created again.
		latitude = AbSharedUtil.getString(this.getApplicationContext(),
				"latitude");
		longitude = AbSharedUtil.getString(this.getApplicationContext(),
				"longitude");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void initView() {
		// Inflated once; all three filter popups reuse this view and its list.
		mPopupView = LayoutInflater.from(this.getApplicationContext()).inflate(
				R.layout.short_list, null);
		mPopupListView = (ListView) mPopupView.findViewById(R.id.mListView_short);

		// 右边的地图按钮
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("地图");
		tv_title.setText("短驳配送");

		mAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) this.findViewById(R.id.mListView);
	}

	@Override
	public void setListener() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		spinner1.setOnClickListener(this);
		spinner2.setOnClickListener(this);
		spinner3.setOnClickListener(this);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// Must run after initView, because init uses mListView and triggers the first request at
		// page 1 with every filter at "0".
		init();

		// 条件弹出列表的点击事件
		mPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// openFilter records which filter popup is open (1 type, 2 spec, 3 range); all three
				// share mPopupListView and mPopupList, so a stale openFilter writes the wrong filter.
				switch (openFilter) {
				case 1:
					// position indexes the list last passed to setwindow; for type and spec,
					// position 0 is the inserted "不限制" entry with code "0".
					tv_car_type.setText(mPopupList.get(position).getText());
					car_type = mPopupList.get(position).getCode();
					window.dismiss();
					// 发请求数据
					showLoadDialog();
					break;
				case 2:
					tv_car_spec.setText(mPopupList.get(position).getText());
					car_spec = mPopupList.get(position).getCode();
					window.dismiss();
					// 发请求数据
					showLoadDialog();
					break;
				case 3:
					tv_car_scope.setText(mPopupList.get(position).getText());
					car_scope = mPopupList.get(position).getCode();
					window.dismiss();
					// 发请求数据
					showLoadDialog();
					break;

				}
			}
		});

		// 車輛列表点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到车辆详情
				Intent in = new Intent(getApplicationContext(),
						ShortCarDetailActivity.class);
				// Passes the adapter's item id as carId; the detail screen receives whatever id
				// ShortCarListAdapter reports for that row.
				in.putExtra("carId", mAdapter.getItemId(position));
				startActivity(in);
			}
		});
	}

	@Override
	public void fillView() {
		// 设置下拉刷新样式和加载更多样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				(this.getResources().getDrawable(R.drawable.progress_circular)));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				(this.getResources().getDrawable(R.drawable.progress_circular)));
	}

	/**
	 * 初始化一些数据和适配器
	 */
	private void init() {
		this.newList = new ArrayList<Car>();
		// 獲得車輛列表
		this.list = new ArrayList<Car>();
		// 设置空view
		mListView.setEmptyView(emptyView);

		mAdapter = new ShortCarListAdapter(this.getApplicationContext(),
				this.list);
		mListView.setAdapter(mAdapter);

		showLoadDialog();
	}

	/**
	 * 初始化请求的数据
	 */
	private void showLoadDialog() {
		// 发请求数据
		showProgressDialog(getResources().getString(R.string.issearching));
		refreshShortCarList(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.spinner1:
			// openFilter is set before the options exist; for type and spec the popup opens only
			// once the server answers, and nothing opens on failure.
			openFilter = 1;
			getCarType();
			break;
		case R.id.spinner2:
			openFilter = 2;
			getCarSpec();
			break;
		case R.id.spinner3:
			openFilter = 3;
			getDistance();
			break;
		case R.id.btn_right:
			Intent in = new Intent(this, MapShortCarActivity.class);
			//将list传过去
			Bundle b=new Bundle();
			// The cast throws ClassCastException at run time if getCars returns a List that is not
			// Serializable.
			b.putSerializable("cars", (Serializable) mAdapter.getCars());
			in.putExtras(b);
			startActivity(in);			
			break;
		default:
			break;
		}

	}

	/**
	 * 获取距离选项
	 * 
	 * @Title: getDistance
	 * 
	 * @return void
	 */
	private void getDistance() {
		// Each code is a kilometre count sent as line_num; "0" means the whole city, matching the
		// default car_scope.
		List<CarType> list = new ArrayList<CarType>();
		list.add(0, new CarType(1, "1", "1公里"));
		list.add(1, new CarType(2, "3", "3公里"));
		list.add(2, new CarType(3, "5", "5公里"));
		list.add(3, new CarType(4, "7", "7公里"));
		list.add(4, new CarType(5, "10", "10公里"));
		list.add(5, new CarType(6,"0", "全城"));
		// Width follows the button's measured width, so the dropdown lines up under spinner3.
		window = new PopupWindow(spinner3.getWidth(),
				LayoutParams.WRAP_CONTENT);
		setwindow(list);
		window.showAsDropDown(spinner3);
	}

	/**
	 * 获取车辆配置信息里面包含的车辆类型
	 * 
	 * @Title: getCarType
	 * 
	 * @return void
	 */
	private void getCarType() {
		AbRequestParams params = new AbRequestParams();
		HttpUtil.requestCarType(getApplicationContext(), params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("onFailure");
						removeProgressDialog();
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						List<CarType> carType = ObjectParse.getCarType(arg1);
						// Puts a no-limit entry with code "0" at position 0, ahead of the server's
						// types.
						carType.add(0,new CarType(0,"0","不限制"));
						window = new PopupWindow(spinner1.getWidth(),
								LayoutParams.WRAP_CONTENT);
						setwindow(carType);
						window.showAsDropDown(spinner1);
					}
				});
	}

	/**
	 * 车辆配置信息
	 * 
	 * @Title: getCarSpec
	 * 
	 * @return void
	 */
	private void getCarSpec() {
		AbRequestParams params = new AbRequestParams();
		HttpUtil.requestCarSpec(getApplicationContext(), params,
				new AbStringHttpResponseListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						showToast("onFailure");
						removeProgressDialog();
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						List<CarType> carType = ObjectParse.getCarType(arg1);
						// The spec list is parsed with the same getCarType parser as vehicle types
						// and gets the same leading no-limit entry.
						carType.add(0,new CarType(0,"0","不限制"));
						window = new PopupWindow(spinner2.getWidth(),
								LayoutParams.WRAP_CONTENT);
						setwindow(carType);
						window.showAsDropDown(spinner2);
					}
				});

	}

	/**
	 * All popups reuse the single inflated mPopupView; mPopupList is swapped here so item clicks index into
	 * the list that was just shown.
	 */
	private void setwindow(List<CarType> list) {
		// Being focusable and outside-touchable, with a background drawable set, lets a tap
		// outside the popup dismiss it.
		window.setFocusable(true);
		window.setContentView(mPopupView);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		this.mPopupList = list;
		PullDownAdapter adapter = new PullDownAdapter(
				this.getApplicationContext(), list);
		mPopupListView.setAdapter(adapter);
	}

	// 上拉加载更多
	public void onFooterLoad(AbPullToRefreshView view) {
		// currentPage is not changed here; loadMoreShortCarList moves it only when the page brings
		// cars.
		loadMoreShortCarList(currentPage + 1);
	}

	// 下拉刷新
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshShortCarList(1);
	}

	/**
	 * 发送网络请求，数据刷新
	 * 
	 * @Title: refreshShortCarList
	 * 
	 * @param page_index
	 * 
	 * @return void
	 */
	private void refreshShortCarList(final int page_index) {
		// Reset before the request, so a footer load started while this refresh is running asks
		// for page 2.
		currentPage = page_index;
		if (newList != null) {
			newList.clear();
		}
		AbRequestParams params = new AbRequestParams();
		// Both list requests send the same fields: paging, the three filter codes, and the
		// coordinates as dong_jing and bei_wei.
		params.put("page_index", String.valueOf(page_index));
		params.put("page_size", String.valueOf(page_size));
		// 选项
		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		params.put("dong_jing", longitude);
		params.put("bei_wei", latitude);
		params.put("line_num", car_scope);
		// 请求参数
		HttpUtil.getShortCarsList(this, params,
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
						showToast("加载数据出错");
						removeProgressDialog();
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getCars(content);
						// An empty or unparsable page empties the adapter so the empty view set in
						// init shows; no task runs, so the dialog and header are finished here.
						if (newList == null || newList.size() == 0) {
							mAdapter.clearList();
							removeProgressDialog();
							mAbPullToRefreshView.onHeaderRefreshFinish();
						} else {
							// On this path the dialog and header are finished later, in
							// refreshTask's update.
							refreshTask(newList);
						}
					}
				});

	}

	/**
	 * 加载更多
	 * 
	 * @Title: loadMoreShortCarList
	 * 
	 * @param page_index
	 * 
	 * @return void
	 */
	private void loadMoreShortCarList(final int page_index) {
		// currentPage moves to the page asked for only once that page has brought cars, so a
		// failed or empty load can be asked for again.
		if (newList != null) {
			newList.clear();
		}
		AbRequestParams params = new AbRequestParams();
		params.put("page_index", String.valueOf(page_index));
		params.put("page_size", String.valueOf(page_size));
		// 选项
		params.put("car_spec", car_spec);
		params.put("car_type", car_type);
		params.put("dong_jing", longitude);
		params.put("bei_wei", latitude);
		params.put("line_num", car_scope);
		HttpUtil.getShortCarsList(this, params,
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
						// Only the footer is finished, since load-more shows no progress dialog.
						showToast("加载数据出错");
						mAbPullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						newList = ObjectParse.getCars(content);
						// An empty page stops paging with a toast; currentPage stays, so the next
						// footer load asks for the same page again.
						if (newList != null && newList.size() != 0) {
							currentPage = page_index;
							loadMoreTask(newList);
						} else {
							showToast("没有数据了哦!");
							mAbPullToRefreshView.onFooterLoadFinish();
						}
					}
				});
	}

	/**
	 * 刷新任务（线程）
	 * 
	 * @Title: refreshTask
	 * 
	 * @param newList
	 * 
	 * @return void
	 */
	public void refreshTask(final List<Car> newList) {
		// 封装子线程作用,作为回调监听的方式
		// 用于数据的加载(方式:线程获取数据的方式)
		AbTask mAbTask = new AbTask();
		// 封装子线程
		AbTaskItem item = new AbTaskItem();
		// In the AbTask, getList supplies the data after a 300 ms sleep and update applies it to
		// the views.
		item.setListener(new AbTaskListListener() {

			// 获取数据
			public List<?> getList() {
				try {
					// currentPage was already set to 1 when the request was built; this sets it to
					// 1 again before the sleep.
					currentPage = 1;
					// 睡300毫秒
					Thread.sleep(300L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return newList;
			}

			// 主线程中更新ui界面
			public void update(List<?> paramList) {
				List<Car> newList = (List<Car>) paramList;
				if (newList != null && newList.size() > 0) {
					// The page replaces the adapter's content, then newList is cleared.
					mAdapter.refreshList(newList);
					newList.clear();

				}
				// Runs whether or not the list had cars, so the progress dialog and header always
				// end after a successful refresh.
				removeProgressDialog();

				// 隐藏header
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});
		// 加载任务
		mAbTask.execute(item);
	}

	/**
	 * 加载更多任务（线程）
	 * 
	 * @Title: loadMoreTask
	 * 
	 * @param newList
	 * 
	 * @return void
	 */
	public void loadMoreTask(final List<Car> newList) {
		// 封装子线程作用,作为回调监听的方式
		// 用于数据的加载(方式:线程获取数据的方式)
		AbTask mAbTask = new AbTask();

		// 封装子线程
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				List<Car> newList = (List<Car>) paramList;
				if (newList != null && newList.size() > 0) {
					// Appends the page after the cars already shown.
					mAdapter.addCars(newList);
					newList.clear();
				}
				// The footer is finished whether or not cars were added.
				mAbPullToRefreshView.onFooterLoadFinish();
			}

			public List<?> getList() {
				try {
					Thread.sleep(300L);
				} catch (Exception e) {
					// If the sleep is interrupted, the exception message is shown as a toast from
					// the worker thread, and the list is still returned for update.
					AbToastUtil.showToastInThread(ShortSendActivity.this,
							e.getMessage());
				}

				return newList;

			}
		});
		mAbTask.execute(item);
	}

}
