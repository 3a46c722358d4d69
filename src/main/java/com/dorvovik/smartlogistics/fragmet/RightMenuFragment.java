/*
 * Builds the right-hand menu panel: a header showing the login name and role, and an expandable
 * list of menu entries that open screens, share the app or exit. The menu tree is parsed from a
 * stored JSON preference or from a built-in default. Every group is expanded and kept open, and
 * each child click is routed by its ID through menuToActivity. Login state lives both in the
 * isLogin field and in the "islogin" preference. onStart resyncs the header from preferences,
 * onActivityResult updates it after the login screen, and the exit icon clears it, while
 * checkState gates account features.
 */
package com.dorvovik.smartlogistics.fragmet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.fragment.AbFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.activity.AboutusActivity;
import com.dorvovik.smartlogistics.activity.FeedBackActivity;
import com.dorvovik.smartlogistics.activity.LoginActivity;
import com.dorvovik.smartlogistics.activity.MarketListActivity;
import com.dorvovik.smartlogistics.activity.NewsListActivity;
import com.dorvovik.smartlogistics.activity.PerfectCarActivity;
import com.dorvovik.smartlogistics.activity.PerfectGoodsActivity;
import com.dorvovik.smartlogistics.activity.PerfectLogisticsActivity;
import com.dorvovik.smartlogistics.activity.ProtocolActivity;
import com.dorvovik.smartlogistics.activity.RimActivity;
import com.dorvovik.smartlogistics.activity.UserInfoActvity;
import com.dorvovik.smartlogistics.adaper.MenuRightListAdapter;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Menu;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.global.MyApplication;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.util.List;

public class RightMenuFragment extends AbFragment {

	private TextView tv_name, tv_role;
	private ImageView iv_exit;
	private ExpandableListView myListView;
	private List<Menu> list;
	private MenuRightListAdapter adapter;
	/**
	 * requestCode 0 tags every login launch so onActivityResult can recognise the result;
	 * profile-completion screens use 2, which onActivityResult ignores. userType holds the stored
	 * role and is set only in onStart.
	 */
	private int requestCode = 0, userType;
	/**
	 * Cached flag read by the header click. checkState instead re-reads the preference through
	 * isLogin(), so the two can differ until onStart or a login result resyncs them.
	 */
	private boolean isLogin = false;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		isLogin = AbSharedUtil.getBoolean(context, "islogin", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_right, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_role = (TextView) view.findViewById(R.id.tv_role);
		iv_exit = (ImageView) view.findViewById(R.id.iv_exit);
		myListView = (ExpandableListView) view.findViewById(R.id.myListView);
		// The menu comes from the "rightMenuInfo" JSON preference; if parsing yields null or fails,
		// the built-in default with child IDs 13-23 is used instead.
		try {
			list = ObjectParse.getMenu(AbSharedUtil.getString(context,
					"rightMenuInfo"));
		} catch (Exception e) {
		}
		if (list == null) {
			// 默认菜单
			list = ObjectParse
					.getMenu("[{'MenuID':24,'ParentID':'0','MenuName':'功能','Child':[{'MenuID':13,'ParentID':'24','MenuName':'货运信息市场','IconURL':'','IconURLStr':''},{'MenuID':14,'ParentID':'24','MenuName':'推荐分享','IconURL':'','IconURLStr':''},{'MenuID':15,'ParentID':'24','MenuName':'意见反馈','IconURL':'','IconURLStr':''},{'MenuID':16,'ParentID':'24','MenuName':'周边应用','IconURL':'','IconURLStr':''},{'MenuID':17,'ParentID':'24','MenuName':'我的账户','IconURL':'','IconURLStr':''}],'IconURL':'','IconURLStr':''},{'MenuID':25,'ParentID':'0','MenuName':'系统','Child':[{'MenuID':18,'ParentID':'25','MenuName':'新闻资讯','IconURL':'','IconURLStr':''},{'MenuID':19,'ParentID':'25','MenuName':'关于我们','IconURL':'','IconURLStr':''},{'MenuID':20,'ParentID':'25','MenuName':'使用说明','IconURL':'','IconURLStr':''},{'MenuID':21,'ParentID':'25','MenuName':'级别设定','IconURL':'','IconURLStr':''},{'MenuID':22,'ParentID':'25','MenuName':'协议','IconURL':'','IconURLStr':''},{'MenuID':23,'ParentID':'25','MenuName':'退出','IconURL':'','IconURLStr':''}],'IconURL':'','IconURLStr':''}]");
		}
		adapter = new MenuRightListAdapter(context, list);
		myListView.setAdapter(adapter);
		// Expanding each group here, together with the group click listener that consumes clicks,
		// keeps every section permanently open.
		for (int i = 0; i < list.size(); i++) {
			myListView.expandGroup(i);
		}
		setListener();
		RelativeLayout rl_righttop = (RelativeLayout) view
				.findViewById(R.id.rl_content);
		rl_righttop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged in, account info opens only if checkState returns 1. Otherwise
				// checkState has already launched login or profile completion, or shown the review
				// toast.
				if (isLogin) {
					if (checkState() == 1) {
						Intent intent = new Intent(context,
								UserInfoActvity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivityForResult(intent, requestCode);
				}

			}
		});

		// 拦截点击，避免穿透到下层视图
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return view;
	}

	private void setListener() {
		myListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so a group can never be collapsed.
						return true;
					}
				});
		myListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// The adapter's child ID is the menu ID from the parsed JSON, and
						// menuToActivity maps it to an action.
						int menuId = (int) adapter.getChildId(groupPosition,
								childPosition);
						menuToActivity(menuId);
						return true;
					}
				});

		iv_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbDialogUtil.showAlertDialog(context, "退出登录",
						"确认退出当前用户?", new AbAlertDialogFragment.AbDialogOnClickListener() {
							@Override
							public void onPositiveClick() {
								// Clears stored credentials and Constants.user, then resets the
								// header to the logged-out text and clears the field so the next
								// header click goes to login.
								clearLoginParams();
								tv_name.setText("未登录");
								tv_role.setText("点击登录");
								iv_exit.setVisibility(View.INVISIBLE);
								isLogin = false;
							}

							@Override
							public void onNegativeClick() {

							}
						});
			}
		});

	}

	/**
	 * Compares the menu ID with the Constants values. Two entries only show an "under
	 * construction" toast, and an ID with no matching case does nothing. The account entry goes
	 * through checkState, so a user without a completed or approved profile is redirected instead.
	 */
	private void menuToActivity(int menuId) {
		switch (menuId) {
		case Constants.INFOMARKET:// 货运信息市场
			startActivity(new Intent(context, MarketListActivity.class));
			break;
		case Constants.SHARE:// 推荐分享
			showShare();
			break;
		case Constants.FEEDBACK:// 意见反馈
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case Constants.ARROUNDAPP:// 周边应用
			startActivity(new Intent(context, RimActivity.class));
			break;
		case Constants.MYACCOUNT:// 我的账户
			if (checkState() == 1) {
				Intent intent = new Intent(context, UserInfoActvity.class);
				startActivity(intent);
			}
			break;
		case Constants.NEWS:// 新闻资讯
			startActivity(new Intent(context, NewsListActivity.class));
			break;
		case Constants.ABOUTUS:// 关于我们
			Intent intent = new Intent(context, AboutusActivity.class);
			startActivity(intent);
			break;
		case Constants.USEHLPE:// 使用说明
			AbToastUtil.showToast(context, "系统建设中...");
			break;
		case Constants.LEVELSET:// 级别设定
			AbToastUtil.showToast(context, "系统建设中...");
			break;
		case Constants.PROTOCOL:// 协议
			startActivity(new Intent(context, ProtocolActivity.class));
			break;
		case Constants.EXIT:// 退出
			AbDialogUtil.showAlertDialog(context, "退出", "是否退出当前程序",
					new AbAlertDialogFragment.AbDialogOnClickListener() {
						@Override
						public void onPositiveClick() {
							// Confirming ends the application through the app-wide instance;
							// cancelling only dismisses the dialog.
							MyApplication.getInstance().exit();
						}

						@Override
						public void onNegativeClick() {
							AbDialogUtil.removeDialog(context);
						}
					});
			break;
		}
	}

	/**
	 * Configures a one-key share with the app name, title and text taken from resources plus fixed
	 * link fields, disables SSO during authorization, then shows the share interface in the
	 * hosting activity.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));

		// title标题
		oks.setTitle(getString(R.string.share));

		// titleUrl标题的链接
		oks.setTitleUrl("http://share-portal.example/home/ld");

		// text是分享文本
		oks.setText(getString(R.string.share_cotent));

		// url是分享的链接
		oks.setUrl("http://share-portal.example/home/ld");

		// comment是我对这条分享的评论
		oks.setComment("真的很好哦");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://share-portal.example/home/ld");

		oks.setInstallUrl("http://share-portal.example/home/ld");
		oks.setExecuteUrl("kakaoTalkTest://starActivity");
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * 从登录页返回后处理登录结果
	 * 
	 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the login launch with resultCode 0 are handled. The "user" extra is
		// read from the result, and a user name of "1" leaves the header unchanged.
		if (requestCode == this.requestCode // requestCode标示请求的标示
				&& resultCode == 0) {// resultCode为回传的标示
			User user = (User) data.getExtras().getSerializable("user");
			if (!user.getUserName().equals("1")) {
				isLogin = true;
				tv_name.setText(user.getUserName());
				String role = "";
				// Role codes are 0 vehicle owner, 1 cargo owner and 2 logistics company; any other
				// value leaves the role text empty.
				switch (user.getUserType()) {
				case 0:
					role = "车主";
					break;
				case 1:
					role = "货主";
					break;
				case 2:
					role = "物流公司";
					break;
				}
				tv_role.setText(role);
				iv_exit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 清除登录状态
	 */
	public void clearLoginParams() {
		// Drops the in-memory user and removes the stored login keys in one synchronous commit, so
		// later reads of these keys find them gone.
		Constants.user = null;
		SharedPreferences mSharedPreferences = AbSharedUtil
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.remove("cookieId");
		editor.remove("cookieuserstate");
		editor.remove("cookiePassword");
		editor.remove("cookierole");
		editor.remove("cookieRemember");
		editor.remove("autologin");
		editor.remove("islogin");
		editor.commit();
	}

	/**
	 * 判断登录状态
	 */
	public boolean isLogin() {
		return AbSharedUtil.getBoolean(context, "islogin", false);
	}

	/**
	 * 检查用户的状态，审核通过时返回1
	 * 
	 */
	private int checkState() {
		// Returns 1 only for a logged-in user with a true name and state 1. It returns 0 when it
		// launched the login screen, and -1 when it launched profile completion or the account is
		// still under review. Example: logged in, true name filled, state 0 gives the review toast
		// and -1.
		int flag = 0;
		if (isLogin()) {
			if (Constants.user == null) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivityForResult(intent, requestCode);
			} else {
				// A blank true name means the profile is incomplete. The stored "cookierole" picks
				// the matching completion screen, launched with request code 2, and an unknown
				// role falls back to the login screen.
				if (AbStrUtil.isEmpty(Constants.user.getTrueName())) {
					int userRole = AbSharedUtil.getInt(context,
							"cookierole");
					Intent intent = null;
					switch (userRole) {
					case 0:// 车主
						intent = new Intent(context, PerfectCarActivity.class);
						startActivityForResult(intent, 2);
						break;
					case 1:// 货主
						intent = new Intent(context,
								PerfectGoodsActivity.class);
						startActivityForResult(intent, 2);
						break;
					case 2:// 物流
						intent = new Intent(context,
								PerfectLogisticsActivity.class);
						startActivityForResult(intent, 2);
						break;
					default:
						intent = new Intent(
								context,
								com.dorvovik.smartlogistics.activity.LoginActivity.class);
						startActivityForResult(intent, requestCode);
					}
					flag = -1;
				} else {
					int userState = Constants.user.getState();
					if (userState == 1) {
						flag = 1;
					} else {
						AbToastUtil.showToast(context, R.string.user_in_checking);
						flag = -1;
					}
				}

			}
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent, requestCode);
		}
		return flag;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-reads the login state each time the fragment starts. This runs after onCreateView, so
		// the header views already exist.
		isLogin = AbSharedUtil.getBoolean(context, "islogin", false);
		boolean isAutoLogin = AbSharedUtil.getBoolean(context,
				"autologin",false);
		// Auto-login counts as logged in here: the field and "islogin" are set to true so the
		// header click and later isLogin() checks agree.
		if (isLogin || isAutoLogin) {
			iv_exit.setVisibility(View.VISIBLE);
			userType = AbSharedUtil.getInt(context, "cookierole");
			tv_name.setText(AbSharedUtil.getString(context, "cookieName"));
			// Any role other than 0 or 1 is shown here as logistics company, unlike
			// onActivityResult, which leaves an unknown role blank.
			tv_role.setText(userType == 0 ? "车主" : userType == 1 ? "货主" : "物流公司");
			AbSharedUtil.putBoolean(context, "islogin", true);
			isLogin = true;
		} else {
			iv_exit.setVisibility(View.INVISIBLE);
			tv_name.setText("未登录");
			tv_role.setText("点击登录");
		}
	}
}
