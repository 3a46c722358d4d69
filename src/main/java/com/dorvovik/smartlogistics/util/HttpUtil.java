/*
 * Every backend request is built the same way: each public endpoint method passes its path name to
 * post. post resolves the full address through url and hands the params and listener to
 * AbHttpUtil's shared instance. url reads the server base from the manifest meta-data on each
 * call, so no address is cached here. getCityByCode is the one method that sends no request; it
 * turns a region code into a name from the local area tables.
 */
package com.dorvovik.smartlogistics.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.dorvovik.smartlogistics.db.AreaDao;
import com.dorvovik.smartlogistics.db.CityDao;
import com.dorvovik.smartlogistics.db.ProvinceDao;
import com.dorvovik.smartlogistics.entity.Area;
import com.dorvovik.smartlogistics.entity.City;
import com.dorvovik.smartlogistics.entity.Province;

/**
 * The app's only way to its backend: one method per server path, each POSTing its params
 * (form-urlencoded) to SERVER_URL + the method's name; the listener gets the body on the main thread.
 */
public class HttpUtil {

	/** Base URL of the backend: the application's meta-data SERVER_URL (e.g. "http://127.0.0.1:8089/") + path. */
	public static String url(Context c, String path) {
		try {
			return c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("SERVER_URL") + path;
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package name is a checked call; its exception is rethrown
			// unchecked so no endpoint method has to declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each endpoint call lands here and resolves the full address anew; p and l are passed through
	 * unchanged, so request fields and reply parsing stay with the caller.
	 */
	private static void post(Context c, String path, AbRequestParams p, AbStringHttpResponseListener l) {
		AbHttpUtil.getInstance(c).post(url(c, path), p, l);
	}

	/**
	 * Name of a place from the area data that MainActivity imports into SQLite: the code is looked
	 * up as an area, then a city, then a province; "" when null or unknown.
	 */
	public static String getCityByCode(Context c, String code) {
		// trim() makes a code of only spaces count as empty, so "  " returns "" without any
		// database query.
		if (code == null || code.trim().length() == 0) {
			return "";
		}
		// The DAOs get the application context, not the caller's, which may be an Activity.
		Context app = c.getApplicationContext();
		// The lookup order decides which name wins: a code found as an area is never checked as a
		// city or a province.
		Area a = AreaDao.getInstance(app).getAreaById(code);
		if (a != null) {
			return a.getAreaName();
		}
		City ci = CityDao.getInstance(app).getCityById(code);
		if (ci != null) {
			return ci.getAreaName();
		}
		Province pr = ProvinceDao.getInstance(app).getProvinceById(code);
		// "" comes back only when the code misses at all three levels.
		return pr != null ? pr.getAreaName() : "";
	}

	// Account
	public static void userLogin(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "userLogin", p, l); }
	/**
	 * The path string is sent exactly as written, case included, so a method may be renamed only
	 * if its string still matches the server path.
	 */
	public static void userRegister(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "userRegister", p, l); }
	public static void isUserExsit(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "isUserExsit", p, l); }
	public static void requestCode(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "requestCode", p, l); }
	public static void getBackPwd(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getBackPwd", p, l); }
	public static void modifyPW(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "modifyPW", p, l); }
	public static void getUserInfo(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getUserInfo", p, l); }
	public static void perfectInfo(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "perfectInfo", p, l); }
	/**
	 * uploadFile goes through the same post as the other endpoints; anything the upload needs must
	 * already be in p.
	 */
	public static void uploadFile(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "uploadFile", p, l); }

	// Start: versions, menus, areas, code tables
	public static void isUpdate(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "isUpdate", p, l); }
	/**
	 * The menu, area and code-table requests are plain calls like the rest; nothing here caches
	 * their replies, so each call goes to the server again.
	 */
	public static void updateLeftMenu(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "updateLeftMenu", p, l); }
	public static void updateRightMenu(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "updateRightMenu", p, l); }
	public static void requestArea(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "requestArea", p, l); }
	public static void requestCarType(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "requestCarType", p, l); }
	public static void requestCarSpec(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "requestCarSpec", p, l); }
	public static void getCarremark(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getCarremark", p, l); }
	public static void getCarHour(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getCarHour", p, l); }

	// Goods
	public static void goodsList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "goodsList", p, l); }
	public static void goodsSearch(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "goodsSearch", p, l); }
	public static void getMyGoods(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getMyGoods", p, l); }
	public static void getGoodsInfo(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getGoodsInfo", p, l); }
	public static void getOrderNew(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getOrderNew", p, l); }
	public static void getProDel(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getProDel", p, l); }
	/**
	 * RealseGoods starts upper-case while goodsUp does not; both strings must stay as they are,
	 * because the method name itself is the path sent.
	 */
	public static void RealseGoods(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "RealseGoods", p, l); }
	public static void goodsUp(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "goodsUp", p, l); }

	// Cars
	public static void getCarsList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getCarsList", p, l); }
	public static void getShortCarsList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getShortCarsList", p, l); }
	public static void getMyCarsList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getMyCarsList", p, l); }
	public static void getCarDetail(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getCarDetail", p, l); }
	public static void getNewCar(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getNewCar", p, l); }
	/**
	 * RealseCar follows the same rule: its string is the path as the server expects it.
	 */
	public static void RealseCar(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "RealseCar", p, l); }
	public static void carUp(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "carUp", p, l); }

	// Orders
	public static void getMyOrder(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getMyOrder", p, l); }
	public static void getMyCar(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getMyCar", p, l); }
	public static void getUpList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getUpList", p, l); }
	public static void getUpListCar(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getUpListCar", p, l); }
	public static void getOrderUp(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getOrderUp", p, l); }
	public static void getUpCar(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getUpCar", p, l); }

	// Subscriptions
	public static void getMyVip(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getMyVip", p, l); }
	public static void getNewSubscribe(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getNewSubscribe", p, l); }
	public static void getSubscribeList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getSubscribeList", p, l); }
	public static void getSubscribeDel(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getSubscribeDel", p, l); }
	public static void getSubscribeInfo(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getSubscribeInfo", p, l); }
	public static void getFixSubscribe(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getFixSubscribe", p, l); }

	// Lines, shops, market, news, feedback, push log
	public static void SearchSpecialLine(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "SearchSpecialLine", p, l); }
	public static void getSpecCarDetail(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getSpecCarDetail", p, l); }
	public static void getCarNet(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getCarNet", p, l); }
	public static void getFixs(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getFixs", p, l); }
	public static void getTranList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getTranList", p, l); }
	public static void getTranInfo(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getTranInfo", p, l); }
	public static void getNewsList(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getNewsList", p, l); }
	public static void getCall(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getCall", p, l); }
	public static void feedBackBug(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "feedBackBug", p, l); }
	/**
	 * Like every endpoint, the reply reaches l as a string body; whether it holds a list, a Result
	 * or an error is for the listener to decide.
	 */
	public static void getUserLog(Context c, AbRequestParams p, AbStringHttpResponseListener l) { post(c, "getUserLog", p, l); }
}
