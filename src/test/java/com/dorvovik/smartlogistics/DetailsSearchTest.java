/*
 * Drives the detail, booking, search, area-picker and photo-viewer screens under Robolectric
 * against the shared test server from AppTestBase. Each seeding helper writes straight into
 * server.data inside a block synchronized on it, then reads the new id back from the owner's own
 * list. Tests open screens with Robolectric, wait for their asynchronous loads, and compare the
 * shown text with what was seeded. Intents and results that would pass between screens are fed
 * back by hand with receiveResult, so each chained step sees the previous screen's output.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.activity.CarDetailActivity;
import com.dorvovik.smartlogistics.activity.ChooseAreaActivity;
import com.dorvovik.smartlogistics.activity.GoodsDetailActivity;
import com.dorvovik.smartlogistics.activity.ImageViewPathActivity;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.activity.MyGoodsDetailActivity;
import com.dorvovik.smartlogistics.activity.NewsDetailActivity;
import com.dorvovik.smartlogistics.activity.PerDetailActivity;
import com.dorvovik.smartlogistics.activity.PerfectGoodsActivity;
import com.dorvovik.smartlogistics.activity.SearchGoodsActivity;
import com.dorvovik.smartlogistics.activity.ShortCarDetailActivity;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.entity.GoodsList;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.fragmet.CarMenuFragment;
import com.dorvovik.smartlogistics.fragmet.SearchCarMenuFragment;
import com.dorvovik.smartlogistics.fragmet.SearchGoodsMenuFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods and car details, booking and calling from them, the goods/car search, the area picker and the photo viewer. */
public class DetailsSearchTest extends AppTestBase {

	/** Registers an approved user (true name 李四) on the server without logging in. */
	private static int owner(String phone) {
		// The map is a mutable copy of Map.of because userid and true_name are added after
		// registration.
		Map<String, String> p = new HashMap<>(Map.of("user_name", phone, "password", "abc123", "user_type", "1"));
		synchronized (server.data) {
			// userRegister's answer is read as a map and its UserID is kept as a string, so
			// perfectInfo gets the same string parameters the client sends; both calls share one
			// lock, so no other code that locks server.data runs between them.
			p.put("userid", "" + ((Map<?, ?>) server.data.userRegister(p)).get("UserID"));
			p.put("true_name", "李四");
			server.data.perfectInfo(p);
		}
		// The id round-trips through the string stored at registration, so a non-numeric UserID
		// would throw NumberFormatException here.
		return Integer.parseInt(p.get("userid"));
	}

	/** Publishes goods as RealseGoodsActivity sends them; returns the new goods' id. */
	private static long goods(int owner, String name, String from, String to, String spec, String pics) {
		Map<String, String> p = new HashMap<>(Map.of("userid", "" + owner, "goods_name", name, "start_address", from,
				"end_address", to, "goods_weight", "10", "goods_volume", "20", "car_spec", spec, "car_type", "16"));
		// goods_pic holds several paths joined by @; an empty string publishes goods without
		// photos, which the booking test expects to hide the sliding photo view.
		p.putAll(Map.of("deliver_time", "2026-12-20 10:00", "remark", "轻拿轻放", "goods_pic", pics));
		synchronized (server.data) {
			server.data.RealseGoods(p);
			// getMyGoods lists the latest goods first (GoodsTest checks this), so element 0 is the
			// goods just published; reading inside the same lock keeps another publish from
			// landing between the two calls.
			return json(server.data.getMyGoods(Map.of("userid", "" + owner))).get(0).getAsJsonObject().get("GoodsID").getAsLong();
		}
	}

	/** Publishes a long-haul car as RealseLongCarActivity sends it; returns the new car's id. */
	private static long car(int owner, String no, String from, String type, String hope) {
		Map<String, String> p = new HashMap<>(Map.of("userid", "" + owner, "car_no", no, "car_spec", "3", "car_type", type,
				"start_address", from, "end_address", "330100", "hope_address", hope, "line_type", "1"));
		p.putAll(Map.of("current_position", "中山路1号", "remark", "回程车", "car_pic", "/UploadFiles/car/1.jpg"));
		synchronized (server.data) {
			server.data.RealseCar(p);
			// Element 0 of the owner's car list is taken as the car just published, under the same
			// lock as the publish.
			return json(server.data.getMyCarsList(Map.of("userid", "" + owner))).get(0).getAsJsonObject().get("CarID").getAsLong();
		}
	}

	private static JsonArray json(Object o) {
		// Serialises whatever the server method returned into a JSON tree so fields can be read by
		// their server-side names; getAsJsonArray throws IllegalStateException if the result is
		// not an array.
		return new Gson().toJsonTree(o).getAsJsonArray();
	}

	/** The orders waiting for the owner's confirmation (path of the pending-order screens). */
	private static JsonArray pending(int owner, boolean cars) {
		Map<String, String> p = Map.of("userid", "" + owner);
		synchronized (server.data) {
			// cars selects the pending car bookings, otherwise the pending goods bookings; both
			// are looked up by userid alone.
			return json(cars ? server.data.getUpListCar(p) : server.data.getUpList(p));
		}
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs create, start, postCreate, resume and visible, so the returned activity has
		// already begun its network load.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static GoodsDetailActivity goodsDetail(long id) {
		GoodsDetailActivity d = open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", id));
		// A non-empty goods name is the sign that the asynchronous detail load has finished.
		waitFor(() -> text(d, R.id.tv_goodsName).length() > 0);
		return d;
	}

	private static CarDetailActivity carDetail(long id) {
		CarDetailActivity d = open(CarDetailActivity.class, new Intent().putExtra("carId", id));
		// A non-empty car number marks the car detail as loaded.
		waitFor(() -> text(d, R.id.tv_carNum).length() > 0);
		return d;
	}

	/** Switches the middle list to the cars, as the left menu's entry 5 does. */
	private static void cars(MainActivity main) {
		// The wait keeps callers from reading the list before CarMenuFragment has been placed in
		// the container.
		main.onItemSelected(5);
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CarMenuFragment);
	}

	private static ListView list(MainActivity main) {
		// Looks the list up inside the current fragment on each call, so after a fragment swap it
		// returns the new fragment's list, not a stale one.
		return main.findViewById(R.id.fragment_container).findViewById(R.id.mListView);
	}

	/** Waits until the middle list shows the entry with this id (the server keeps other tests' entries too); its row. */
	private static int row(MainActivity main, long id) {
		// A one-element array lets the lambda record the position, since a lambda can only capture
		// effectively final locals.
		int[] pos = { -1 };
		waitFor(() -> {
			// The adapter is read again on every poll because it may be null before the first load
			// and grows as loads arrive; if the id appears twice, the last matching row wins.
			for (int i = 0; list(main).getAdapter() != null && i < list(main).getAdapter().getCount(); i++)
				if (list(main).getAdapter().getItemId(i) == id) pos[0] = i;
			return pos[0] >= 0;
		});
		return pos[0];
	}

	/** The middle list's rows once loaded, as text. */
	private static String rows(MainActivity main) {
		// Waits for at least one row, so an empty list makes this wait instead of returning an
		// empty string.
		waitFor(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() > 0);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list(main).getAdapter().getCount(); i++) {
			Object o = list(main).getAdapter().getItem(i);
			// Any item that is not a Car is cast to GoodsList. Each name ends with ';', so a
			// contains check for "X;" cannot match a longer name that only starts with X.
			b.append(o instanceof Car ? ((Car) o).getCarNo() : ((GoodsList) o).getGoodsName()).append(';');
		}
		return b.toString();
	}

	private static void clickRow(AdapterView<?> l, int pos) {
		// The row view is built through the adapter so listeners get a real row; idling the main
		// looper then runs whatever the click posted before the caller asserts.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
		shadowOf(l.getContext().getMainLooper()).idle();
	}

	private static void toast(String text) {
		// Only the newest toast is compared, so an earlier toast with the same text still showing
		// as latest satisfies this at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text the OnekeyShare stand-in handed to the system chooser. */
	private static String shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Fails unless the share action started a chooser; the shared text sits in the intent
		// wrapped under EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Starts the main screen (a first start) and waits for its import of res/raw/area into SQLite (insertArea's thread). */
	private static MainActivity main() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A non-null carspec preference shows that the start-up data is stored; importing() must
		// then turn false before area names are read from SQLite.
		waitFor(() -> AbSharedUtil.getString(main, "carspec") != null);
		waitFor(() -> !importing());
		return main;
	}

	@Test
	public void goodsRowOpensItsDetailWithEveryFieldAndPhotosEachViewCountsAndTheOwnerShares() throws Exception {
		User me = login("13900000001", 1, true);
		// The assertions below show the mapping: start 320102 as 江苏省—南京市—玄武区, end 330100 as
		// 浙江省—杭州市, car_spec 3 as 4.2米 and car_type 16 as 厢式车.
		long id = goods(me.getUserID(), "钢材", "320102", "330100", "3", "/UploadFiles/goods/1.jpg@/UploadFiles/goods/2.jpg");
		MainActivity main = main();
		// The row is found by id, so the click opens exactly this goods even when other goods are
		// listed.
		int pos = row(main, id);
		clickRow(list(main), pos);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), in.getComponent().getClassName());

		// The detail is opened with the very intent the list started, so the goodsId checked at
		// the end is the one the list passed.
		GoodsDetailActivity d = open(GoodsDetailActivity.class, in);
		waitFor(() -> text(d, R.id.tv_goodsName).equals("钢材"));
		assertEquals("江苏省—南京市—玄武区", text(d, R.id.tv_startarea));
		assertEquals("浙江省—杭州市", text(d, R.id.tv_destination));
		assertEquals("10吨", text(d, R.id.tv_weights));
		assertEquals("20立方", text(d, R.id.tv_volume));
		assertEquals("4.2米", text(d, R.id.tv_carspec));
		assertEquals("厢式车", text(d, R.id.tv_cartype));
		assertEquals("2026-12-20 10:00", text(d, R.id.tv_delivertime));
		// Only the format of the publish time is checked, since the server stamps it when
		// publishing.
		assertTrue(text(d, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("浏览:1次", text(d, R.id.tv_scantimes));
		assertEquals("13900000001", text(d, R.id.tv_tel));
		assertEquals("张三", text(d, R.id.tv_persons));
		assertEquals("轻拿轻放", text(d, R.id.tv_content));
		ViewGroup play = d.findViewById(R.id.mAbSlidingPlayView);
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(2, ((ViewGroup) play.getChildAt(0)).getChildCount());

		TextView right = d.findViewById(R.id.btn_right);
		// The viewer is the publisher, so the right button offers sharing; the booking test shows
		// other users get booking instead.
		assertEquals("分享", right.getText().toString());
		right.performClick();
		// The shared line joins name, finest start area, destination city, weight, volume and
		// phone with tabs.
		assertTrue(shared(d).contains("新货源 \t\t钢材\t\t玄武区-杭州市\t\t10吨\t\t20立方\t\t13900000001"));

		assertEquals(id, in.getLongExtra("goodsId", 0));
		// A second load of the same goods reports 2 views, so each opening of the detail adds one
		// view on the server.
		assertEquals("浏览:2次", text(goodsDetail(id), R.id.tv_scantimes));
	}

	@Test
	public void carRowOpensItsDetailAndTheOwnersShareNamesTheHopedForPlacesFromTheImportedAreaData() throws Exception {
		User me = login("13900000011", 0, true);
		// Three hoped-for codes are given; the share names them 玄武区, 杭州市 and 安徽省方向, so a
		// province-only code like 340000 is shown as its province followed by 方向.
		long id = car(me.getUserID(), "苏A 12345", "320102", "16", "320102,330100,340000");
		MainActivity main = main();
		// The main screen opens on goods, so the list is switched to cars before looking for the
		// row.
		cars(main);
		int pos = row(main, id);
		clickRow(list(main), pos);
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(id, in.getLongExtra("carId", 0));

		CarDetailActivity d = open(CarDetailActivity.class, in);
		waitFor(() -> text(d, R.id.tv_carNum).equals("苏A 12345"));
		assertEquals("厢式车", text(d, R.id.tv_cartype));
		assertEquals("厢式车", text(d, R.id.tv_carType));
		assertEquals("4.2米", text(d, R.id.tv_carSpec));
		assertEquals("江苏省—南京市—玄武区", text(d, R.id.tv_startarea));
		assertEquals("浙江省—杭州市", text(d, R.id.tv_destination));
		assertEquals("13900000011", text(d, R.id.tv_telphone));
		assertEquals("张三", text(d, R.id.tv_people));
		assertEquals("中山路1号", text(d, R.id.tv_caraddress));
		assertEquals("回程车", text(d, R.id.tv_content));
		assertEquals("浏览:1次", text(d, R.id.tv_scantimes));
		assertTrue(text(d, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The car was published with one picture path, which gives one slide.
		assertEquals(1, ((ViewGroup) ((ViewGroup) d.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0)).getChildCount());

		TextView right = d.findViewById(R.id.btn_right);
		assertEquals("分享", right.getText().toString());
		right.performClick();
		assertTrue(shared(d).contains("最新返程车：\n玄武区,杭州市,安徽省方向\t苏A 12345\t车长：4.2米\t厢式车\t张三\t13900000011"));
	}

	@Test
	public void bookingSomeoneElsesGoodsFromItsDetailStoresAPendingOrderOfItsOwner() {
		int owner = owner("13900000021");
		// No photo paths, so the play view is expected to be hidden.
		long id = goods(owner, "水泥", "320102", "330100", "3", "");
		// Logging in as a different user after seeding makes the viewer not the owner, which turns
		// the right button into booking.
		login("13900000022", 0, true);
		GoodsDetailActivity d = goodsDetail(id);
		assertEquals(View.GONE, d.findViewById(R.id.mAbSlidingPlayView).getVisibility());
		TextView right = d.findViewById(R.id.btn_right);
		assertEquals("预定", right.getText().toString());
		right.performClick();
		toast("预定成功！");
		// The booking lands in the owner's pending goods list with state 待确认 and the booker's
		// phone as UserName.
		JsonArray orders = pending(owner, false);
		assertEquals(1, orders.size());
		assertEquals(id, orders.get(0).getAsJsonObject().get("GoodsID").getAsLong());
		assertEquals("13900000022", orders.get(0).getAsJsonObject().get("UserName").getAsString());
		assertEquals("待确认", orders.get(0).getAsJsonObject().get("OrderName").getAsString());
	}

	@Test
	public void bookingTheSameCarTwiceAnswersAlreadyBooked() {
		int owner = owner("13900000031");
		long id = car(owner, "苏A 54321", "320102", "16", "330100");
		login("13900000032", 1, true);
		CarDetailActivity d = carDetail(id);
		TextView right = d.findViewById(R.id.btn_right);
		assertEquals("预定", right.getText().toString());
		right.performClick();
		toast("车源预定成功！");
		right.performClick();
		// The second tap is refused as already booked, and only one pending order exists
		// afterwards, so a repeat booking stores nothing new.
		toast("您已经预定过该车源了！");
		JsonArray orders = pending(owner, true);
		assertEquals(1, orders.size());
		// The pending car booking reports the car's id under the GoodsID field.
		assertEquals(id, orders.get(0).getAsJsonObject().get("GoodsID").getAsLong());
		assertEquals("13900000032", orders.get(0).getAsJsonObject().get("UserName").getAsString());
	}

	@Test
	public void thePhoneIconDialsAMobileContactAndRefusesAnyOtherNumber() {
		long goodsId = goods(owner("13900000041"), "木材", "320102", "330100", "3", "");
		// The car owner registers with a number that the phone icon does not accept as a mobile
		// number.
		long carId = car(owner("02584001234"), "苏A 11111", "320102", "16", "330100");
		login("13900000042", 0, true);
		GoodsDetailActivity g = goodsDetail(goodsId);
		g.findViewById(R.id.iv_tel1).performClick();
		Intent call = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13900000041"), call.getData());
		// Besides dialing, the app reports the call to the server asynchronously; the record holds
		// the caller's phone and then the callee's.
		waitFor(() -> server.data.calls.size() == 1);
		assertArrayEquals(new String[] { "13900000042", "13900000041" }, server.data.calls.get(0));

		CarDetailActivity c = carDetail(carId);
		c.findViewById(R.id.iv_tel1).performClick();
		assertEquals("手机号码为空！", ShadowToast.getTextOfLatestToast());
		// A refused number starts no dial intent.
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	/** Opens the search window from the main screen's search box; waits for the located start. */
	private static SearchGoodsActivity search(MainActivity main, Intent[] request) {
		main.findViewById(R.id.tv_search).performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		// The main screen starts the search window with request code 3, and search results come
		// back with result code 3.
		assertEquals(3, r.requestCode);
		// The request intent is returned through the array so the caller can deliver the result
		// for this exact request.
		request[0] = r.intent;
		SearchGoodsActivity s = open(SearchGoodsActivity.class, request[0]);
		// With 南京市 filled in, a search without a chosen start sends 320100, as the later result
		// shows.
		waitFor(() -> text(s, R.id.tv_starting).equals("南京市"));
		return s;
	}

	/** Picks the row with this text in the CarTypeDialog the view opens. */
	private static void pick(Activity a, int view, String choice) {
		a.findViewById(view).performClick();
		// The dialog may be built after the click returns, so the wait also needs its list to
		// exist.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_carlist) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView l = dialog.findViewById(R.id.lv_carlist);
		// Every call checks that row 0 is 不限制, ahead of the real choices.
		assertEquals("不限制", ((com.dorvovik.smartlogistics.entity.CarType) l.getAdapter().getItem(0)).getText());
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (((com.dorvovik.smartlogistics.entity.CarType) l.getAdapter().getItem(i)).getText().equals(choice))
				clickRow(l, i);
		assertEquals(choice, text(a, view));
	}

	@Test
	public void searchFromTheMainScreenFiltersGoodsWhenGoodsWereShownAndCarsWhenCarsWere() throws Exception {
		int owner = owner("13900000051");
		// The four goods each differ in one criterion from the search below: 甲货 matches start city
		// 320100 (its area 320102 lies in it), destination 110105, spec 3 and type 16; 去合肥 has
		// another destination, 从无锡 another start city, 短车 another spec.
		goods(owner, "甲货", "320102", "110105", "3", "");
		goods(owner, "去合肥", "320102", "340100", "3", "");
		goods(owner, "从无锡", "320200", "110105", "3", "");
		goods(owner, "短车", "320102", "110105", "1", "");
		// The cars start from 320100 and from 330100; the car search below keeps only the first.
		car(owner, "苏A 22222", "320100", "16", "330100");
		car(owner, "浙A 33333", "330100", "16", "320100");
		MainActivity main = main();
		// Before searching, the list includes goods from another start city.
		assertTrue(rows(main).contains("从无锡;"));
		Intent[] request = new Intent[1];
		SearchGoodsActivity s = search(main, request);

		s.findViewById(R.id.tv_destination).performClick();
		Intent area = shadowOf(s).getNextStartedActivityForResult().intent;
		ChooseAreaActivity a = open(ChooseAreaActivity.class, area);
		// Positions 4, 0 and 1 pick the province, city and area shown as 北京市-北京市-朝阳区, whose code
		// 110105 is sent as the destination.
		clickRow(a.findViewById(R.id.lv_province), 4);
		clickRow(a.findViewById(R.id.lv_city), 0);
		clickRow(a.findViewById(R.id.lv_area), 1);
		a.findViewById(R.id.btn_right).performClick();
		// The picker's answer is delivered by hand with code 8, the result code the picker sets
		// (see the area test).
		shadowOf(s).receiveResult(area, 8, shadowOf(a).getResultIntent());
		assertEquals("北京市-北京市-朝阳区", text(s, R.id.tv_destination));
		pick(s, R.id.tv_carspec, "4.2米");
		pick(s, R.id.tv_cartype, "厢式车");
		s.findViewById(R.id.btn_search).performClick();
		// Search answers code 3 with codes, not names: start 320100 from the default city,
		// destination 110105, spec 3 and type 16.
		assertEquals(3, shadowOf(s).getResultCode());
		Intent result = shadowOf(s).getResultIntent();
		assertEquals("320100", result.getStringExtra("starting"));
		assertEquals("110105", result.getStringExtra("destination"));
		assertEquals("3", result.getStringExtra("car_spec"));
		assertEquals("16", result.getStringExtra("car_type"));

		shadowOf(main).receiveResult(request[0], 3, result);
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchGoodsMenuFragment);
		// Only 甲货 passes all four filters, so each criterion narrows the goods.
		assertEquals("甲货;", rows(main));

		// With cars shown, the same search window filters cars instead of goods.
		cars(main);
		assertTrue(rows(main).contains("浙A 33333;"));
		s = search(main, request);
		// Searches with only the default start 320100 and no other filter.
		s.findViewById(R.id.btn_search).performClick();
		shadowOf(main).receiveResult(request[0], 3, shadowOf(s).getResultIntent());
		waitFor(() -> main.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof SearchCarMenuFragment);
		// Waits for the car from 330100 to drop out, then checks that the car from 320100 stays.
		waitFor(() -> !rows(main).contains("浙A 33333;"));
		assertTrue(rows(main).contains("苏A 22222;"));
	}

	@Test
	public void areaPickerListsProvincesCitiesAndAreasAndReturnsTheFinestCodeChosen() throws Exception {
		SearchGoodsActivity s = search(main(), new Intent[1]);
		s.findViewById(R.id.tv_starting).performClick();
		Intent area = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(ChooseAreaActivity.class.getName(), area.getComponent().getClassName());
		ChooseAreaActivity a = open(ChooseAreaActivity.class, area);
		ListView provinces = a.findViewById(R.id.lv_province), cities = a.findViewById(R.id.lv_city),
				areas = a.findViewById(R.id.lv_area);
		// The imported area data has six provinces; cities stay empty until a province is picked.
		assertEquals(6, provinces.getAdapter().getCount());
		assertEquals(0, cities.getAdapter().getCount());
		clickRow(provinces, 0);
		assertEquals("江苏省", text(a, R.id.tv_address));
		assertEquals(3, cities.getAdapter().getCount());
		clickRow(cities, 0);
		assertEquals("江苏省-南京市", text(a, R.id.tv_address));
		assertEquals(4, areas.getAdapter().getCount());
		clickRow(areas, 0);
		// The address line grows with each level picked, the names joined by -.
		assertEquals("江苏省-南京市-玄武区", text(a, R.id.tv_address));
		// another city after an area: the city is now the finest choice
		clickRow(cities, 1);
		assertEquals("江苏省-无锡市", text(a, R.id.tv_address));
		// The area list follows the new city: 无锡市 has two areas.
		assertEquals(2, areas.getAdapter().getCount());
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(8, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("320000", r.getStringExtra("provinceCode"));
		assertEquals("320200", r.getStringExtra("cityCode"));
		// A level that was not chosen is answered as "0", and hope_address holds only the finest
		// name.
		assertEquals("0", r.getStringExtra("areaCode"));
		assertEquals("无锡市", r.getStringExtra("hope_address"));

		shadowOf(s).receiveResult(area, 8, r);
		assertEquals("江苏省-无锡市", text(s, R.id.tv_starting));
		s.findViewById(R.id.btn_search).performClick();
		// The start the search sends is the finest code chosen, here the city.
		assertEquals("320200", shadowOf(s).getResultIntent().getStringExtra("starting"));

		clickRow(areas, 0); // another province after a city and an area: only the province is chosen
		clickRow(provinces, 1);
		a.findViewById(R.id.btn_right).performClick();
		r = shadowOf(a).getResultIntent();
		// Province row 1 answers code 310000, and both lower levels reset to "0" although an area
		// had been picked.
		assertEquals("310000", r.getStringExtra("provinceCode"));
		assertEquals("0", r.getStringExtra("cityCode"));
		assertEquals("0", r.getStringExtra("areaCode"));

		// a stored list whose second city has no areas: picking it after the first shows none
		AbSharedUtil.putString(context(), "areaInfo",
				"[{'AreaID':'1','AreaName':'甲','CityList':[{'AreaID':'11','AreaName':'乙','AreaList':[{'AreaID':'111','AreaName':'丙'}]},{'AreaID':'12','AreaName':'丁'}]}]");
		// Opened without extras, the picker lists the areaInfo stored just above, as the counts
		// below show.
		ChooseAreaActivity b = open(ChooseAreaActivity.class, new Intent());
		areas = b.findViewById(R.id.lv_area);
		clickRow(b.findViewById(R.id.lv_province), 0);
		clickRow(b.findViewById(R.id.lv_city), 0);
		assertEquals(1, areas.getAdapter().getCount());
		clickRow(b.findViewById(R.id.lv_city), 1);
		// A city without an AreaList empties the area list instead of keeping the previous city's
		// areas.
		assertEquals(0, areas.getAdapter().getCount());
	}

	@Test
	public void aDetailAnsweredEmptyOrUnreadableStaysEmpty() {
		// Each detail request is answered first with an empty body, then with non-JSON markup.
		for (String body : new String[] { "", "<html>" }) {
			reply("getCarDetail", body);
			reply("getGoodsInfo", body);
			reply("getTranInfo", body);
			Activity[] shown = { open(CarDetailActivity.class, new Intent().putExtra("carId", 1L)),
					open(ShortCarDetailActivity.class, new Intent().putExtra("carId", 1L)),
					open(GoodsDetailActivity.class, new Intent().putExtra("goodsId", 1L)) };
			// These three screens are only opened, so they just have to start and load without
			// throwing.
			open(MyGoodsDetailActivity.class, new Intent().putExtra("goodsId", 1L));
			open(NewsDetailActivity.class, new Intent().putExtra("newsId", 1L));
			open(PerDetailActivity.class, new Intent().putExtra("newsId", 1L));
			// Waits until no dialog is still showing, so every load has ended on the bad answer.
			waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
			// Goods detail is checked by its goods name and both car screens by their car number;
			// each stays empty.
			for (Activity d : shown) assertEquals("", text(d, d instanceof GoodsDetailActivity ? R.id.tv_goodsName : R.id.tv_carNum));
		}
	}

	/** A search list (15 rows shown of all): a failed or empty pull-down ends, the next refills it; a failed pull-up, then the page comes on the next. */
	private static void retries(MainActivity main, String path, int all) {
		AbPullToRefreshView pull = main.findViewById(R.id.fragment_container).findViewById(R.id.mPullRefreshView);
		// The first page of a search list holds 15 rows.
		waitFor(() -> list(main).getCount() == 15);
		// Each bad answer must still end the pull-down by hiding the header again.
		for (String body : new String[] { null, "" }) {
			reply(path, body);
			pull.headerRefreshing();
			waitFor(() -> pull.getHeaderView().getVisibility() == View.GONE);
		}
		// With the real answer restored, a pull-down reloads the first page of 15.
		real(path);
		pull.headerRefreshing();
		waitFor(() -> list(main).getCount() == 15);
		for (String body : new String[] { null, "" }) {
			reply(path, body);
			// Each bad page load must hide the footer; the final count shows the page still loads
			// on the next pull.
			pull.footerLoading();
			waitFor(() -> pull.getFooterView().getVisibility() == View.GONE);
		}
		real(path);
		pull.footerLoading();
		// With 18 matches, the second page adds the remaining 3 rows after the first 15.
		waitFor(() -> list(main).getCount() == all);
	}

	@Test
	public void searchListsEndAFailedOrEmptyPullDownAndRetryAFailedOrEmptyPage() throws Exception {
		int owner = owner("13900000061");
		// Eighteen goods and eighteen cars give a partial second page of 3 rows for each list.
		for (int k = 0; k < 18; k++) {
			goods(owner, "货" + k, "320102", "440300", "3", "");
			car(owner, "粤B " + (10000 + k), "440300", "16", "320100");
		}
		MainActivity main = main();
		// The search codes are set on the main screen's intent before changeFragment, so the
		// search fragment finds them when it loads.
		main.getIntent().putExtra("starting1", "320100").putExtra("destination1", "440300");
		main.changeFragment(24);
		// Idling the looper runs the fragment change before retries looks for the pull view.
		shadowOf(main.getMainLooper()).idle();
		retries(main, "goodsSearch", 18);
		// The cars all start at 440300 and end at 330100, matching this car search.
		main.getIntent().putExtra("starting1", "440300").putExtra("destination1", "330100");
		main.changeFragment(25);
		shadowOf(main.getMainLooper()).idle();
		retries(main, "getCarsList", 18);
	}

	@Test
	public void tappingAPickedPhotoOnAFormShowsItInTheViewerAndTheViewerShowsTheEmptyImageWithoutOne() {
		PerfectGoodsActivity f = open(PerfectGoodsActivity.class, new Intent());
		android.widget.GridView grid = f.findViewById(R.id.myGrid);
		// With no photo yet, cell 0 opens the dialog with the album choice.
		clickRow(grid, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent album = shadowOf(f).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 200×100 PNG is registered for the content URI so the form can decode the picked
		// photo.
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(f.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(f).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
		// The picked photo adds one cell to the grid.
		assertEquals(2, grid.getAdapter().getCount());

		// After picking, cell 0 is the photo, so tapping it opens the viewer instead of the
		// dialog.
		clickRow(grid, 0);
		Intent view = shadowOf(f).getNextStartedActivity();
		assertEquals(ImageViewPathActivity.class.getName(), view.getComponent().getClassName());
		ImageView image = open(ImageViewPathActivity.class, view).findViewById(R.id.image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap(), thumb = (Bitmap) grid.getAdapter().getItem(0);
		// The viewer shows a bitmap of the same size as the grid's thumbnail.
		assertEquals(thumb.getWidth(), shown.getWidth());
		assertEquals(thumb.getHeight(), shown.getHeight());

		// Opened without a path, the viewer shows the image_empty drawable.
		image = open(ImageViewPathActivity.class, new Intent()).findViewById(R.id.image);
		assertEquals(R.drawable.image_empty, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
