/*
 * Builds the left slide-out menu as an ExpandableListView whose groups stay expanded, and turns
 * taps on its children into navigation. onCreateView loads the menu from JSON cached in
 * preferences, or from a built-in JSON string. It then calls setListener to wire group, child and
 * phone-number clicks. menuToActivity maps a tapped child's id to one of four outcomes: a screen,
 * a toast, a choice dialog, or a call to the host activity through Callbacks, which onAttach
 * requires the host to implement. Publishing and order screens are gated by checkState, which
 * first sends the user to login or profile completion and returns 1 only when they may go on.
 */
package com.dorvovik.smartlogistics.fragmet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.activity.AFixActivity;
import com.dorvovik.smartlogistics.activity.CarOrderUpListActivity;
import com.dorvovik.smartlogistics.activity.CreateSubscribeActivity;
import com.dorvovik.smartlogistics.activity.LoginActivity;
import com.dorvovik.smartlogistics.activity.MyCarOrderListActivity;
import com.dorvovik.smartlogistics.activity.MyOrderListActivity;
import com.dorvovik.smartlogistics.activity.OrderUpListActivity;
import com.dorvovik.smartlogistics.activity.PerfectCarActivity;
import com.dorvovik.smartlogistics.activity.PerfectGoodsActivity;
import com.dorvovik.smartlogistics.activity.PerfectLogisticsActivity;
import com.dorvovik.smartlogistics.activity.RealseGoodsActivity;
import com.dorvovik.smartlogistics.activity.RealseLongCarActivity;
import com.dorvovik.smartlogistics.activity.RealseShortCarActivity;
import com.dorvovik.smartlogistics.activity.RimActivity;
import com.dorvovik.smartlogistics.activity.SearchLineActivity;
import com.dorvovik.smartlogistics.activity.ShortSendActivity;
import com.dorvovik.smartlogistics.activity.UserLogActivity;
import com.dorvovik.smartlogistics.adaper.MenuLeftListAdapter;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Menu;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.List;

@SuppressLint("InflateParams")
public class LeftMenuFragment extends AbFragment {
	public static final int LEFTID = 0;
	/**
	 * Parsed menu groups, set in onCreateView. Its size also sets how many groups get expanded.
	 */
	private List<Menu> list;
	private MenuLeftListAdapter adapter;
	private ExpandableListView myListView;
	/**
	 * Host activity captured in onCreate and used for preferences, intents and toasts.
	 * onCreateView runs after onCreate, so it is set by the time the view is built.
	 */
	private Context context;
	private TextView tv_website;

	private Callbacks mCallbacks;

	/**
	 * Contract for the host activity: onItemSelected receives a menu id that the host handles
	 * itself instead of this fragment starting a screen.
	 */
	public interface Callbacks {
		public void onItemSelected(Integer id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast on attach, so menuToActivity can call mCallbacks without a type check.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("必须先实现Callbacks接口");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the old activity; a menu tap arriving after detach would hit a
		// null mCallbacks.
		mCallbacks = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_left, container, false);
		tv_website = (TextView) view.findViewById(R.id.tv_website);
		try {
			// The menu cached under "leftMenuInfo" takes priority. The built-in menu is used when
			// parsing returns null or fails.
			list = ObjectParse.getMenu(AbSharedUtil.getString(context, "leftMenuInfo"));
		} catch (Exception e) {

		}
		if (list == null) {
			// Built-in fallback with three top-level groups, each holding its entries in a Child
			// array. The child MenuID values are the ids that menuToActivity switches on.
			list = ObjectParse
					.getMenu("[{'MenuID':1,'ParentID':'0','MenuName':'货主','Child':[{'MenuID':28,'ParentID':'1','MenuName':'即时车源','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'},{'MenuID':4,'ParentID':'1','MenuName':'货源发布','IconURL':'biao1.png','IconURLStr':'/UploadFiles/Menu/biao1.png'},{'MenuID':5,'ParentID':'1','MenuName':'查找车源','IconURL':'biao2.png','IconURLStr':'/UploadFiles/Menu/biao2.png'},{'MenuID':6,'ParentID':'1','MenuName':'短途配送','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'},{'MenuID':26,'ParentID':'1','MenuName':'待确认订单','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'}],'IconURL':'','IconURLStr':''},{'MenuID':2,'ParentID':'0','MenuName':'车主','Child':[{'MenuID':29,'ParentID':'2','MenuName':'即时货源','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'},{'MenuID':7,'ParentID':'2','MenuName':'车源发布','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'},{'MenuID':8,'ParentID':'2','MenuName':'货源预定','IconURL':'biao5.png','IconURLStr':'/UploadFiles/Menu/biao5.png'},{'MenuID':9,'ParentID':'2','MenuName':'周边维修','IconURL':'biao6.png','IconURLStr':'/UploadFiles/Menu/biao6.png'},{'MenuID':27,'ParentID':'2','MenuName':'我的订单','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'}],'IconURL':'','IconURLStr':''},{'MenuID':3,'ParentID':'0','MenuName':'精品物流','Child':[{'MenuID':10,'ParentID':'3','MenuName':'品牌专线','IconURL':'biao7.png','IconURLStr':'/UploadFiles/Menu/biao7.png'},{'MenuID':11,'ParentID':'3','MenuName':'专线查询','IconURL':'biao8.png','IconURLStr':'/UploadFiles/Menu/biao8.png'},{'MenuID':12,'ParentID':'3','MenuName':'落货分流','IconURL':'biao9.png','IconURLStr':'/UploadFiles/Menu/biao9.png'}],'IconURL':'','IconURLStr':''}]");
		}

		adapter = new MenuLeftListAdapter(context, list);
		myListView = (ExpandableListView) view.findViewById(R.id.myListView);
		myListView.setAdapter(adapter);
		// Expands every group up front. Because the group click handler returns true, the user can
		// never collapse them.
		for (int i = 0; i < list.size(); i++) {
			myListView.expandGroup(i);
		}
		setListener();

		// A click listener makes the root view clickable, so taps on empty menu space are consumed
		// here instead of reaching views underneath.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return view;
	}

	private void setListener() {
		myListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the tap, so the default expand/collapse toggle never
				// runs.
				return true;
			}
		});
		myListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				adapter.getChild(groupPosition, childPosition);
				// The adapter's child id, narrowed from long to int, is the value menuToActivity
				// switches on.
				menuToActivity((int) adapter.getChildId(groupPosition, childPosition));
				return true;
			}
		});

		tv_website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeCall(tv_website);
			}
		});
	}

	private void makeCall(TextView tv_view) {
		// The number to dial is whatever text tv_website shows; for example, text 4001234567
		// becomes the URI tel:4001234567.
		String Telphone = tv_view.getText().toString();
		if (AbStrUtil.isEmpty(Telphone)) {
			AbToastUtil.showToast(context, "号码为空！");
		} else {
			Uri uri = Uri.parse("tel:" + Telphone);
			Intent intent = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	/**
	 * 根据ID跳转到相应的Activity
	 */
	private void menuToActivity(int menuId) {
		// Entries that publish or show orders go through checkState and open only when it returns
		// 1, while browsing entries open without it. Any id not listed falls to the default toast.
		switch (menuId) {
		case Constants.REALSEGOODS:
			if (checkState() == 1) {
				startActivity(new Intent(context, RealseGoodsActivity.class));
			}
			break;
		case 26:
			if (checkState() == 1) {
				startActivity(new Intent(context, CarOrderUpListActivity.class));
			}
			break;
		case Constants.SEARCHCARS:
			mCallbacks.onItemSelected(Constants.SEARCHCARS);
			break;
		case Constants.REALTIMEGOODS:
			mCallbacks.onItemSelected(Constants.RESERVEGOODS);
			break;
		case Constants.SHORTSEND:
			startActivity(new Intent(context, ShortSendActivity.class));
			break;
		case Constants.REALSECAR:
			// Choice dialog with three options. The short option opens its own screen, while the
			// long and special options share RealseLongCarActivity and are told apart by car_type
			// 1 or 2.
			final View mView = LayoutInflater.from(context).inflate(R.layout.dialog_pubcar, null);
			AbDialogUtil.showAlertDialog(mView);
			TextView tv_short = (TextView) mView.findViewById(R.id.tv_short);
			TextView tv_long = (TextView) mView.findViewById(R.id.tv_long);
			TextView tv_spec = (TextView) mView.findViewById(R.id.tv_spec_vehicle);

			tv_short.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the login check, so it stays closed even when
					// checkState redirects instead of proceeding.
					AbDialogUtil.removeDialog(mView);
					if (checkState() == 1) {
						startActivity(new Intent(context, RealseShortCarActivity.class));
					}
				}
			});

			tv_long.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(mView);
					if (checkState() == 1) {
						Intent a_long = new Intent(context, RealseLongCarActivity.class);
						a_long.putExtra("car_type", "1");
						startActivity(a_long);
					}
				}
			});

			tv_spec.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbDialogUtil.removeDialog(mView);
					if (checkState() == 1) {
						Intent a_long = new Intent(context, RealseLongCarActivity.class);
						a_long.putExtra("car_type", "2");
						startActivity(a_long);
					}
				}
			});
			break;
		case Constants.RESERVEGOODS:
			if (checkState() == 1) {
				startActivity(new Intent(context, CreateSubscribeActivity.class));
			}
			break;
		case Constants.ARROUNDFIX:
			startActivity(new Intent(context, AFixActivity.class));
			break;
		case Constants.BRANDLINE:
			AbToastUtil.showToast(context, "系统建设中...");
			break;
		case Constants.SEARCHLINE:
			startActivity(new Intent(context, SearchLineActivity.class));
			break;
		case Constants.FALLGOODS:
			AbToastUtil.showToast(context, "系统建设中...");
			break;
		case 27:
			if (checkState() == 1) {
				startActivity(new Intent(context, MyOrderListActivity.class));
			}
			break;
		case 31:
			if (checkState() == 1) {
				startActivity(new Intent(context, MyCarOrderListActivity.class));
			}
			break;
		case 30:
			if (checkState() == 1) {
				startActivity(new Intent(context, OrderUpListActivity.class));
			}
			break;
		case Constants.USERLOG:
			if (checkState() == 1) {
				startActivity(new Intent(context, UserLogActivity.class));
			}
			break;
		case Constants.ARROUNDAPP:
			startActivity(new Intent(context, RimActivity.class));
			break;
		default:
			AbToastUtil.showToast(context, "系统建设中...");
			break;
		}
	}

	/**
	 * 是否登陆
	 */
	public boolean isLogin() {
		// Reads the login flag saved in shared preferences, treating a missing value as logged
		// out.
		return AbSharedUtil.getBoolean(context, "islogin", false);
	}

	/**
	 * Returns 0 after starting LoginActivity with request code 0, either when the preference flag
	 * is off or when no user object is loaded. Returns -1 after starting a profile-completion
	 * screen with request code 2, after restarting login, or after showing the review message.
	 * Returns 1 only when every check passes.
	 */
	private int checkState() {
		int ins = 0;
		if (isLogin()) {
			if (Constants.user == null) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivityForResult(loginIntent, 0);
			} else {
				// An empty true name means the profile is incomplete, so the user is sent to
				// finish it before any gated action.
				if (AbStrUtil.isEmpty(Constants.user.getTrueName())) {
					// The stored role picks the screen. 0 opens PerfectCarActivity, 1 opens
					// PerfectGoodsActivity, 2 opens PerfectLogisticsActivity, and any other value
					// restarts login.
					int role = AbSharedUtil.getInt(context, "cookierole");
					switch (role) {
					case 0:
						Intent carIntent = new Intent(context, PerfectCarActivity.class);
						startActivityForResult(carIntent, 2);
						ins = -1;
						break;
					case 1:
						Intent goodsIntent = new Intent(context, PerfectGoodsActivity.class);
						startActivityForResult(goodsIntent, 2);
						ins = -1;
						break;
					case 2:
						Intent logisticsIntent = new Intent(context, PerfectLogisticsActivity.class);
						startActivityForResult(logisticsIntent, 2);
						ins = -1;
						break;
					default:
						Intent reloginIntent = new Intent(context, LoginActivity.class);
						startActivityForResult(reloginIntent, 0);
						ins = -1;
						break;
					}
				} else {
					int state = Constants.user.getState();
					// Only state 1 allows the action. Any other value, for example 0, shows the
					// user_in_checking message and blocks it.
					if (state == 1) {
						ins = 1;
					} else {
						AbToastUtil.showToast(context, R.string.user_in_checking);
						ins = -1;
					}
				}
			}
		} else {
			Intent loginIntent = new Intent(context, LoginActivity.class);
			startActivityForResult(loginIntent, 0);
		}

		return ins;
	}
}
