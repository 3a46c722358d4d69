/*
 * Startup screen that shows the welcome layout, moves on to MainActivity after a fixed delay, and
 * meanwhile keeps cached menus, area data and version strings in shared preferences up to date.
 * setContentview records the installed versionName. onStart then either seeds default menus when
 * offline on a first start, or posts numbered messages to the handler field, whose handleMessage
 * maps 0, 1 and 2 to the left-menu, right-menu and area fetches and 3 to the version check. On
 * later starts the version check posts 0 to 2 again for each cached version the server reports as
 * changed. The isFirst field, read from the isfirstStart preference, selects between these paths.
 */
package com.dorvovik.smartlogistics.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbAppUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvovik.smartlogistics.R;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.entity.Version;
import com.dorvovik.smartlogistics.util.HttpUtil;

import java.util.List;

/**
 * 起始页动画展示
 * 
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Parses the version list in checkUpdate; the menu and area responses are stored as raw
	 * strings and never go through it.
	 */
	private Gson gson=new Gson();
	boolean isFirst = true;
	/**
	 * Installed app version. It holds "1.0" until setContentview reads the package versionName,
	 * and stays "1.0" if that lookup throws. checkUpdate compares the server's app version against
	 * it.
	 */
	String version = "1.0";
	@Override
	protected void onStart() {
		// Read on every start. The offline first-start branch below and MainActivity, once its area
		// import is done, set this preference to false.
		isFirst = AbSharedUtil.getBoolean(this, "isfirstStart", true);
		// Offline on a first start no request can be made, so built-in default menu definitions
		// are saved instead and the flag is cleared, which sends the next start down the network
		// path. No update check runs on this start. Offline on a later start falls to the else
		// branch, where checkUpdate only shows a toast.
		if (!AbAppUtil.isNetworkAvailable(this)&&isFirst) {
			// Array of top-level groups, each with ParentID '0' and a Child array whose entries
			// carry the group's MenuID as their ParentID; written with single quotes.
			String leftmenu="[{'MenuID':1,'ParentID':'0','MenuName':'货主','Child':[{'MenuID':28,'ParentID':'1','MenuName':'即时车源','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'},{'MenuID':4,'ParentID':'1','MenuName':'货源发布','IconURL':'biao1.png','IconURLStr':'/UploadFiles/Menu/biao1.png'},{'MenuID':5,'ParentID':'1','MenuName':'查找车源','IconURL':'biao2.png','IconURLStr':'/UploadFiles/Menu/biao2.png'},{'MenuID':6,'ParentID':'1','MenuName':'短途配送','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'},{'MenuID':26,'ParentID':'1','MenuName':'待确认订单','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'}],'IconURL':'','IconURLStr':''},{'MenuID':2,'ParentID':'0','MenuName':'车主','Child':[{'MenuID':29,'ParentID':'2','MenuName':'即时货源','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'},{'MenuID':7,'ParentID':'2','MenuName':'车源发布','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'},{'MenuID':8,'ParentID':'2','MenuName':'货源预定','IconURL':'biao5.png','IconURLStr':'/UploadFiles/Menu/biao5.png'},{'MenuID':9,'ParentID':'2','MenuName':'周边维修','IconURL':'biao6.png','IconURLStr':'/UploadFiles/Menu/biao6.png'},{'MenuID':27,'ParentID':'2','MenuName':'我的订单','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'}],'IconURL':'','IconURLStr':''},{'MenuID':3,'ParentID':'0','MenuName':'精品物流','Child':[{'MenuID':10,'ParentID':'3','MenuName':'品牌专线','IconURL':'biao7.png','IconURLStr':'/UploadFiles/Menu/biao7.png'},{'MenuID':11,'ParentID':'3','MenuName':'专线查询','IconURL':'biao8.png','IconURLStr':'/UploadFiles/Menu/biao8.png'},{'MenuID':12,'ParentID':'3','MenuName':'落货分流','IconURL':'biao9.png','IconURLStr':'/UploadFiles/Menu/biao9.png'}],'IconURL':'','IconURLStr':''}]";
			AbSharedUtil.putString(this, "leftMenu", leftmenu);
			String rightmenu="[{'MenuID':24,'ParentID':'0','MenuName':'功能','Child':[{'MenuID':13,'ParentID':'24','MenuName':'货运信息市场','IconURL':'','IconURLStr':''},{'MenuID':14,'ParentID':'24','MenuName':'推荐分享','IconURL':'','IconURLStr':''},{'MenuID':15,'ParentID':'24','MenuName':'意见反馈','IconURL':'','IconURLStr':''},{'MenuID':16,'ParentID':'24','MenuName':'周边应用','IconURL':'','IconURLStr':''},{'MenuID':17,'ParentID':'24','MenuName':'我的账户','IconURL':'','IconURLStr':''}],'IconURL':'','IconURLStr':''},{'MenuID':25,'ParentID':'0','MenuName':'系统','Child':[{'MenuID':18,'ParentID':'25','MenuName':'新闻资讯','IconURL':'','IconURLStr':''},{'MenuID':19,'ParentID':'25','MenuName':'关于我们','IconURL':'','IconURLStr':''},{'MenuID':20,'ParentID':'25','MenuName':'使用说明','IconURL':'','IconURLStr':''},{'MenuID':21,'ParentID':'25','MenuName':'级别设定','IconURL':'','IconURLStr':''},{'MenuID':22,'ParentID':'25','MenuName':'协议','IconURL':'','IconURLStr':''},{'MenuID':23,'ParentID':'25','MenuName':'退出','IconURL':'','IconURLStr':''}],'IconURL':'','IconURLStr':''}]";
			AbSharedUtil.putString(this, "rightMenu", rightmenu);
			AbSharedUtil.putBoolean(this, "isfirstStart", false);
		} else {
			// This local Handler shadows the field of the same name and only provides the 50 ms
			// delay. The runnable therefore names WelcomeActivity.this.handler, since this plain
			// Handler has no handleMessage of its own and would ignore the numbered messages.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run(){
					// On first start both menus and the area list are requested without comparing
					// versions. What 0, 1 and 2 trigger is listed in handleMessage.
					if(isFirst){
						WelcomeActivity.this.handler.sendEmptyMessage(0);
						WelcomeActivity.this.handler.sendEmptyMessage(1);
						WelcomeActivity.this.handler.sendEmptyMessage(2);
					}
					// Message 3 is sent on every networked start after any fetch messages, so on a
					// first start it is queued behind the three fetches.
					WelcomeActivity.this.handler.sendEmptyMessage(3);
				}
			}, 50);
			
		}
		super.onStart();
	}

	/**
	 * 检测是否有更新
	 */
	private void checkUpdate() {
		if (AbAppUtil.isNetworkAvailable(this)) {
			AbRequestParams params = new AbRequestParams();
			HttpUtil.isUpdate(this, params, new AbStringHttpResponseListener () {

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// Expects a JSON array of at least four entries in fixed order: left menu,
					// right menu, area and Android app. Each get(0) to get(3) below relies on that
					// order, and fewer entries throw IndexOutOfBoundsException.
					List<Version> list=gson.fromJson(content,  new TypeToken<List<Version>>() {}.getType());
					System.out.println("isFirst:"+isFirst+"    Welcome---version:"+list.toString());
					// On first start the version strings are stored without comparison, because
					// the menu and area fetches were already posted from onStart.
					if (isFirst) {
						AbSharedUtil.putString(WelcomeActivity.this, "leftMenu", list.get(0).getVersion());
						AbSharedUtil.putString(WelcomeActivity.this, "rightMenu", list.get(1).getVersion());  
						AbSharedUtil.putString(WelcomeActivity.this, "area", list.get(2).getVersion());  
						AbSharedUtil.putString(WelcomeActivity.this, "android", list.get(3).getVersion());  
					}else {
						//左边菜单版本比较
						String versionLeft=list.get(0).getVersion();
						String oldVersionLeft=AbSharedUtil.getString(WelcomeActivity.this, "leftMenu");
						// A changed version is saved first, and message 0 then starts the fetch.
						// Because the fetch's failure callback stores nothing, the saved version
						// no longer differs on the next start, so the fetch is not sent again
						// until the server version changes. The right menu and area follow the
						// same pattern.
						if (!versionLeft.equals(oldVersionLeft)) {
							AbSharedUtil.putString(WelcomeActivity.this, "leftMenu",versionLeft);  
							WelcomeActivity.this.handler.sendEmptyMessage(0);
						}
						//右边菜单版本比较
						String versionRight=list.get(1).getVersion();
						String oldVersionRight=AbSharedUtil.getString(WelcomeActivity.this, "rightMenu");
						if (!versionRight.equals(oldVersionRight)) {
							AbSharedUtil.putString(WelcomeActivity.this, "rightMenu",versionRight);  
							WelcomeActivity.this.handler.sendEmptyMessage(1);
						}
						//地区比较
						String versionArea=list.get(2).getVersion();
						String oldVersionArea=AbSharedUtil.getString(WelcomeActivity.this, "area");
						if (!versionArea.equals(oldVersionArea)) {
							AbSharedUtil.putString(WelcomeActivity.this, "area",versionArea);  
							WelcomeActivity.this.handler.sendEmptyMessage(2);
						}
						//android版本比较
						String versionAndroid=list.get(3).getVersion().trim();
						// Any inequality after trimming counts as an update, not only a higher
						// version. Server "1.1" against installed "1.2" sets isUpdate to true,
						// while "1.2" against "1.2 " sets it to false.
						if (!versionAndroid.equals(version.trim())) {
							AbSharedUtil.putBoolean(getApplicationContext(), "isUpdate", true);
						} else {
							AbSharedUtil.putBoolean(getApplicationContext(), "isUpdate", false);
						}				
					}
				}
			});
		} else {
			AbToastUtil.showToast(this, "请打开网络！");
		}
		
	}

	
	/**
	 * 获取右边菜单信息
	 */
	private void initRightMenu() {
		AbRequestParams params = new AbRequestParams();
		HttpUtil.updateRightMenu(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// Stores the raw response body under its own key, separate from the rightMenu
				// version key; a failure leaves the previous value in place.
				AbSharedUtil.putString(WelcomeActivity.this, "rightMenuInfo", content);
			}
		});
	}

	/**
	 * 获取左边菜单信息
	 */
	private void initLeftMenu() {
		AbRequestParams params = new AbRequestParams();
		HttpUtil.updateLeftMenu(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				AbSharedUtil.putString(WelcomeActivity.this, "leftMenuInfo", content);
			}
		});
	}
	/**
	 * 获取地区信息
	 */
	private void initArea() {
		AbRequestParams params = new AbRequestParams();
		HttpUtil.requestArea(this, params, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// No parsing or checking happens here: whatever body the server returns, including
				// an empty one, replaces the cached area data.
				AbSharedUtil.putString(WelcomeActivity.this, "areaInfo", content);
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to that looper.
	 * Every fetch and the update check start from there, one message at a time in the order sent.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initLeftMenu();
				break;
			case 1:
				initRightMenu();
				break;
			case 2:
				initArea();
				break;
			case 3:
				checkUpdate();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 延迟跳转主框架界面
	 */
	private void toMainActivity() {
		// Runs independently of the requests started in onStart. After 1500 ms MainActivity starts
		// and this activity finishes whether or not responses have arrived; later callbacks still
		// write preferences through WelcomeActivity.this.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				finish();
			}
		}, 1500);
	}

	



	@Override
	public void setContentview() {
		setContentView(R.layout.activity_welcome);
		Constants.isOpened = true;
		// 展示动画后跳转主界面
		toMainActivity();

		// Reads the versionName of this app's own package. If the lookup throws, version keeps its
		// "1.0" default, and either value is saved under the android key.
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			 version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AbSharedUtil.putString(this, "android", version);  
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {

	}

	@Override
	public void fillView() {

	}
}
