/*
 * Drives the main activity under Robolectric against a local test server, covering the banner,
 * both side menus, the goods and car lists with their paging and retries, the first-start area
 * import, the update prompt, back handling and the quick buttons. Each test first seeds state,
 * either in shared preferences read at startup or by calling the server's data object under its
 * lock. It then builds the activity and idles the main looper so posted work runs. Helpers find
 * views inside one frame, tap side-menu children by id and read the class of the activity started
 * next.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.activity.AboutusActivity;
import com.dorvovik.smartlogistics.activity.CarDetailActivity;
import com.dorvovik.smartlogistics.activity.GoodsDetailActivity;
import com.dorvovik.smartlogistics.activity.LoginActivity;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.activity.PerfectGoodsActivity;
import com.dorvovik.smartlogistics.activity.RealseGoodsActivity;
import com.dorvovik.smartlogistics.activity.RealseLongCarActivity;
import com.dorvovik.smartlogistics.activity.SearchLineActivity;
import com.dorvovik.smartlogistics.activity.ShortSendActivity;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.db.AreaDao;
import com.dorvovik.smartlogistics.db.ProvinceDao;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.entity.GoodsList;
import com.dorvovik.smartlogistics.entity.Menu;
import com.dorvovik.smartlogistics.entity.MenuChild;
import com.dorvovik.smartlogistics.entity.Province;
import com.dorvovik.smartlogistics.fragmet.CarMenuFragment;
import com.dorvovik.smartlogistics.fragmet.GoodsMenuFragment;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the main screen's banner, menus, lists, area import, update prompt, back and quick buttons. */
public class MainScreenTest extends AppTestBase {

	/** The main screen on a later start (no area import). */
	private static MainActivity main() {
		// The first-start flag is forced false so the area import is skipped;
		// firstStartImportsAreaDataOnce builds the activity without this helper to exercise that
		// path.
		AbSharedUtil.putBoolean(context(), "isfirstStart", false);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what setup posted to the main looper, so views filled by posted callbacks are ready
		// before a test reads them.
		shadowOf(a.getMainLooper()).idle();
		return a;
	}

	/**
	 * Looks inside one frame rather than the whole activity, because both side menus hold a list
	 * with the myListView id and an activity-wide lookup would return only the first match.
	 */
	private static <T extends View> T in(MainActivity a, int frame, int id) {
		return a.findViewById(frame).findViewById(id);
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the entry of a side menu whose child id is menuId. */
	private static void tap(ExpandableListView menu, long menuId) {
		// Scans groups and children in order and stops at the first child whose id equals menuId,
		// so with duplicate ids only the first occurrence is ever tapped.
		for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(g); c++) {
				if (menu.getExpandableListAdapter().getChildId(g, c) == menuId) {
					// performItemClick takes a flat list position, so the packed group and child
					// pair is converted first; no row view is needed, hence null.
					menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
					// Idling lets the click's effects, such as a fragment swap or a started
					// activity, happen before the caller asserts.
					shadowOf(menu.getContext().getMainLooper()).idle();
					return;
				}
			}
		}
		// Failing here keeps a test from passing silently when the menu lacks the entry it meant
		// to tap.
		throw new AssertionError("no menu entry " + menuId);
	}

	private static String started(MainActivity a) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// start, and null means nothing was started since the last read.
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** A user of the server who publishes goods and cars. */
	private static String publisher(String phone) {
		// Every direct call on server.data in this class holds its monitor, so it does not
		// interleave with other code that locks the same object.
		synchronized (server.data) {
			// Concatenating with "" turns the UserID value into a string whatever its type, and
			// gives "null" if the reply has no such key.
			return "" + ((Map<?, ?>) server.data.userRegister(params("user_name", phone, "password", "abc123", "user_type", "1"))).get("UserID");
		}
	}

	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<>();
		// Reads the arguments as key, value pairs; an odd count throws at the last key, and a
		// repeated key keeps its last value.
		for (int k = 0; k < kv.length; k += 2) p.put(kv[k], kv[k + 1]);
		return p;
	}

	/** Publishes goods with RealseGoodsActivity's params. */
	private static void goods(String userid, String name) {
		synchronized (server.data) {
			// These address codes and weight are what the goods list later shows as 南京市->上海市 and
			// 10吨.
			server.data.RealseGoods(params("userid", userid, "goods_name", name, "start_address", "320100", "end_address", "310100",
					"goods_weight", "10", "goods_volume", "20", "car_spec", "3", "car_type", "16", "deliver_time", "2025-05-01",
					"remark", "", "goods_pic", ""));
		}
	}

	private static ListView middle(MainActivity a) {
		return in(a, R.id.fragment_container, R.id.mListView);
	}

	@Test
	public void bannerShowsDateCityAndWeatherAndStoresTheFix() throws Exception {
		MainActivity a = main();
		TextView weather = a.findViewById(R.id.tv_weather);
		// The weather text arrives after setup, so the assertions wait until it is non-empty.
		waitFor(() -> weather.getText().length() > 0);
		// E prints the day of the week in the default locale, matching how the banner is expected
		// to format the date.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd E").format(new Date()), text(a, R.id.tv_date));
		assertEquals("南京市.", text(a, R.id.tv_city));
		String xml;
		// The expected weather is fetched from the same endpoint, so the check follows the
		// server's reply rather than a fixed string.
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/weather?city=" + URLEncoder.encode("南京市", "UTF-8")).openStream()) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Takes the text of the first weather element in the reply.
		Matcher m = Pattern.compile("<weather>([^<]+)</weather>").matcher(xml);
		assertTrue(m.find());
		assertEquals(m.group(1), weather.getText().toString());
		assertEquals("32.0603", AbSharedUtil.getString(a, "latitude"));
		assertEquals("118.7969", AbSharedUtil.getString(a, "longitude"));
	}

	@Test
	public void leftMenuOpensListsStoredEntriesAndActsOnThem() {
		String stored;
		synchronized (server.data) {
			// The server's menu text is stored under leftMenuInfo before the activity starts, so
			// the left menu is built from it.
			stored = (String) server.data.updateLeftMenu(null);
		}
		AbSharedUtil.putString(context(), "leftMenuInfo", stored);
		MainActivity a = main();
		View left = a.findViewById(R.id.menu_frame), right = a.findViewById(R.id.menu_frame2);
		// Both menus start hidden; each button toggles only its own menu, and opening one leaves
		// the other closed.
		assertFalse(left.isShown() || right.isShown());
		a.findViewById(R.id.ib_leftmenu).performClick();
		assertTrue(left.isShown() && !right.isShown());
		a.findViewById(R.id.ib_leftmenu).performClick();
		assertFalse(left.isShown());
		a.findViewById(R.id.ib_rightmenu).performClick();
		assertTrue(right.isShown() && !left.isShown());
		a.findViewById(R.id.ib_rightmenu).performClick();
		assertFalse(right.isShown());

		ExpandableListView menu = in(a, R.id.menu_frame, R.id.myListView);
		// The expected groups come from the same parser, so the test checks the adapter against
		// the stored text and not a copy of it.
		List<Menu> expected = ObjectParse.getMenu(stored);
		assertEquals(expected.size(), menu.getExpandableListAdapter().getGroupCount());
		for (int g = 0; g < expected.size(); g++) {
			assertEquals(expected.get(g).getMenuName(), ((Menu) menu.getExpandableListAdapter().getGroup(g)).getMenuName());
			List<MenuChild> children = expected.get(g).getChild();
			for (int c = 0; c < children.size(); c++) {
				// Child ids are compared because tap locates entries by id.
				assertEquals(children.get(c).getMenuID(), menu.getExpandableListAdapter().getChildId(g, c));
			}
		}

		// The menu is reopened so the test can see that choosing an entry closes it again.
		a.findViewById(R.id.ib_leftmenu).performClick();
		tap(menu, 5); // 查找车源: the car list in the middle, menu closed
		assertTrue(a.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CarMenuFragment);
		assertEquals(a.getString(R.string.cars), text(a, R.id.tv_title));
		assertFalse(left.isShown());
		tap(menu, 29); // 即时货源: the goods list again
		assertTrue(a.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof GoodsMenuFragment);
		assertEquals(a.getString(R.string.goods), text(a, R.id.tv_title));
		tap(menu, 6);
		assertEquals(ShortSendActivity.class.getName(), started(a));
		tap(menu, 4); // gated: not logged in
		assertEquals(LoginActivity.class.getName(), started(a));

		login("13700000001", 1, false); // a shipper without a profile
		tap(menu, 4);
		assertEquals(PerfectGoodsActivity.class.getName(), started(a));

		login("13700000002", 0, true);
		tap(menu, 7); // 车源发布: the choice dialog
		// The dialog offers short, long and special-vehicle choices, as the three view lookups
		// below show.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertNotNull(d.findViewById(R.id.tv_short));
		assertNotNull(d.findViewById(R.id.tv_spec_vehicle));
		d.findViewById(R.id.tv_long).performClick();
		assertFalse(d.isShowing());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(RealseLongCarActivity.class.getName(), i.getComponent().getClassName());
		// The long choice passes car_type "1" to the release screen.
		assertEquals("1", i.getStringExtra("car_type"));
	}

	@Test
	public void rightMenuShowsUserListsBuiltInEntriesAndExits() {
		login("13700000003", 1, true);
		MainActivity a = main();
		assertEquals("13700000003", text(a, R.id.tv_name));
		assertEquals("货主", text(a, R.id.tv_role));
		ExpandableListView menu = in(a, R.id.menu_frame2, R.id.myListView);
		assertEquals("功能", ((Menu) menu.getExpandableListAdapter().getGroup(0)).getMenuName()); // none stored: built-in
		tap(menu, 20);
		assertEquals("系统建设中...", ShadowToast.getTextOfLatestToast());
		tap(menu, 19);
		// The started intent is built into a real AboutusActivity, so the exit step can show that
		// it finishes too, not only the main screen.
		AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		tap(menu, 23); // 退出: asks, then finishes every activity kept
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出当前程序", shadowOf(d).getMessage().toString());
		// Showing the question alone finishes nothing; only the positive button does.
		assertFalse(a.isFinishing());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(a.getMainLooper()).idle();
		assertTrue(a.isFinishing() && about.isFinishing());
	}

	@Test
	public void goodsAndCarListsShowPublishedEntriesAndOpenTheirDetails() {
		String user = publisher("13600000001");
		goods(user, "钢材");
		synchronized (server.data) { // as RealseLongCarActivity sends it
			server.data.RealseCar(params("userid", user, "car_no", "苏A 12345", "car_spec", "3", "car_type", "16", "start_address",
					"320100", "end_address", "310100", "hope_address", "", "current_position", "南京", "line_type", "1",
					"remark", "", "car_pic", ""));
		}
		MainActivity a = main();
		ListView list = middle(a);
		// The list fills asynchronously from the server, so the test waits for a first row.
		waitFor(() -> list.getCount() > 0);
		GoodsList g = (GoodsList) list.getItemAtPosition(0);
		assertEquals("钢材", g.getGoodsName());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("南京市->上海市", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("10吨", ((TextView) row.findViewById(R.id.tv_weight)).getText().toString());

		// The refresh is expected to put the newer entry on top, so the wait checks position 0.
		goods(user, "水泥"); // pull down reloads page 1
		AbPullToRefreshView pull = in(a, R.id.fragment_container, R.id.mPullRefreshView);
		pull.headerRefreshing();
		waitFor(() -> "水泥".equals(((GoodsList) list.getItemAtPosition(0)).getGoodsName()));
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		// With a default of 0, a missing goodsId extra fails this check unless the row's id is
		// itself 0.
		assertEquals(((GoodsList) list.getItemAtPosition(0)).getGoodsID(), i.getLongExtra("goodsId", 0));

		// Item 5 is the same choice as the left menu's car entry, which swapped in CarMenuFragment
		// above.
		a.onItemSelected(5);
		shadowOf(a.getMainLooper()).idle();
		// The car fragment replaces the goods fragment, so the list is looked up again instead of
		// reusing the old one.
		ListView cars = middle(a);
		waitFor(() -> cars.getCount() > 0);
		Car c = (Car) cars.getItemAtPosition(0);
		assertEquals("苏A 12345", c.getCarNo());
		row = cars.getAdapter().getView(0, null, cars);
		assertEquals("苏A 12345", ((TextView) row.findViewById(R.id.tv_carNum)).getText().toString());
		cars.performItemClick(null, 0, cars.getItemIdAtPosition(0));
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(c.getCarID(), i.getLongExtra("carId", 0));
	}

	@Test
	public void pullUpAppendsTheNextPageOnceAndAnEmptyPageEndsTheList() {
		String user = publisher("13600000002");
		int total;
		synchronized (server.data) {
			// Goods left by earlier tests still count, so the list is topped up to 20 entries
			// rather than adding a fixed number.
			total = ((List<?>) server.data.goodsList(new HashMap<>())).size();
		}
		for (; total < 20; total++) goods(user, "货物" + total);
		MainActivity a = main();
		ListView list = middle(a);
		// The first page shows 15 rows; with 20 entries one pull-up appends the remaining 5, for
		// 20 in all.
		waitFor(() -> list.getCount() == 15);
		AbPullToRefreshView pull = in(a, R.id.fragment_container, R.id.mPullRefreshView);
		pull.footerLoading();
		int all = total;
		waitFor(() -> list.getCount() == all);
		Set<Long> ids = new HashSet<>();
		// Collecting ids in a set catches a page appended twice, which would give more rows than
		// distinct ids.
		for (int k = 0; k < list.getCount(); k++) ids.add(list.getItemIdAtPosition(k));
		assertEquals(all, ids.size()); // each row once
		pull.footerLoading();
		// A third pull-up finds an empty page, shows this toast and leaves the row count as it
		// was.
		waitFor(() -> "没有数据了哦!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, list.getCount());
	}

	/** The middle list (15 rows shown of all): a failed pull-up, then the page comes on the next; an unreadable pull-down empties it and the next refills it. */
	private static void retries(MainActivity a, String path, int all) {
		ListView list = middle(a);
		AbPullToRefreshView pull = in(a, R.id.fragment_container, R.id.mPullRefreshView);
		waitFor(() -> list.getCount() == 15);
		// A null reply makes this page load fail.
		reply(path, null);
		pull.footerLoading();
		// The hidden footer marks the end of the failed load; the list keeps its 15 rows and the
		// next pull-up asks for the same page again.
		waitFor(() -> pull.getFooterView().getVisibility() == View.GONE);
		real(path);
		pull.footerLoading();
		waitFor(() -> list.getCount() == all);
		// An empty body cannot be read, and the pull-down that gets it leaves the list with no
		// rows.
		reply(path, "");
		pull.headerRefreshing();
		waitFor(() -> list.getCount() == 0);
		real(path);
		pull.headerRefreshing();
		waitFor(() -> list.getCount() == 15);
	}

	@Test
	public void goodsAndCarListsRetryAFailedPageAndRefillAfterAnUnreadableReply() {
		String user = publisher("13600000003");
		int goods, cars;
		synchronized (server.data) {
			goods = ((List<?>) server.data.goodsList(new HashMap<>())).size();
			cars = ((List<?>) server.data.getCarsList(new HashMap<>())).size();
		}
		for (; goods < 20; goods++) goods(user, "货物" + goods);
		// Each car gets its own plate number, 苏A 10000 upward, continuing from the existing count.
		for (; cars < 20; cars++) synchronized (server.data) {
			server.data.RealseCar(params("userid", user, "car_no", "苏A " + (10000 + cars), "car_spec", "3", "car_type", "16",
					"start_address", "320100", "end_address", "310100", "line_type", "1"));
		}
		MainActivity a = main();
		retries(a, "goodsList", goods);
		a.onItemSelected(5);
		shadowOf(a.getMainLooper()).idle();
		retries(a, "getCarsList", cars);
	}

	@Test
	public void anUnreadableLoginReplyOrCachedMenuLeavesTheMainScreenWorking() throws Exception {
		// Cached menus that cannot be parsed, along with auto login, are meant to leave the screen
		// on its built-in menus.
		AbSharedUtil.putString(context(), "leftMenuInfo", "<html>");
		AbSharedUtil.putString(context(), "rightMenuInfo", "<html>");
		AbSharedUtil.putBoolean(context(), "autologin", true);
		AbSharedUtil.putString(context(), "cookieName", "13600000004");
		// Both an empty body and a non-data body are tried as login replies.
		for (String body : new String[] { "", "<html>" }) {
			reply("userLogin", body);
			MainActivity a = main();
			// The login reply comes back in the background and nothing visible waits on it, so a
			// fixed pause comes before idling.
			Thread.sleep(300);
			shadowOf(a.getMainLooper()).idle();
			assertNull(Constants.user);
			ExpandableListView menu = in(a, R.id.menu_frame, R.id.myListView);
			// The left menu falls back to a built-in menu whose first group is 货主.
			assertEquals("货主", ((Menu) menu.getExpandableListAdapter().getGroup(0)).getMenuName());
			menu = in(a, R.id.menu_frame2, R.id.myListView);
			assertEquals("功能", ((Menu) menu.getExpandableListAdapter().getGroup(0)).getMenuName());
		}
	}

	@Test
	public void firstStartImportsAreaDataOnce() throws Exception {
		// Built without main(), so the first-start flag is unset and the import runs.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The car spec setting being stored and the import having ended together mark the import
		// as done.
		waitFor(() -> AbSharedUtil.getString(a, "carspec") != null && !importing());
		assertFalse(AbSharedUtil.getBoolean(a, "isfirstStart", true));
		assertEquals("厢式车", ObjectParse.getCarType(AbSharedUtil.getString(a, "cartype")).get(0).getText());
		List<Province> ps = ProvinceDao.getInstance(a).getProvinces();
		// The imported data yields six provinces; Jiangsu has three cities, Nanjing first.
		assertEquals(6, ps.size());
		Province js = ProvinceDao.getInstance(a).getProvinceById("320000");
		assertEquals("江苏省", js.getAreaName());
		assertEquals(3, js.getCityList().size());
		assertEquals("南京市", js.getCityList().get(0).getAreaName());
		assertEquals("玄武区", AreaDao.getInstance(a).getAreaById("320102").getAreaName());
		assertEquals("320100", AreaDao.getInstance(a).getAreaByName("玄武区").getFatherAreaID());

		// Blanking cartype acts as a marker: a second import would write it again.
		AbSharedUtil.putString(a, "cartype", ""); // a second start leaves it
		Robolectric.buildActivity(MainActivity.class).setup();
		// The pause lets an import that the second start might begin become visible to importing()
		// before the wait.
		Thread.sleep(300);
		waitFor(() -> !importing());
		assertEquals("", AbSharedUtil.getString(a, "cartype"));
	}

	@Test
	public void updatePromptDownloadsOrCloses() {
		AbSharedUtil.putBoolean(context(), "isUpdate", true);
		MainActivity a = main();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新新版本哦！快点下载吧！", shadowOf(d).getMessage().toString());
		// Closing starts nothing and keeps the flag set, so the next start asks again, as the
		// second main() shows.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(a.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(AbSharedUtil.getBoolean(a, "isUpdate", false));

		a = main();
		d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(a.getMainLooper()).idle();
		assertFalse(d.isShowing());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.logistics-app.example/Home/DownAdriodFile/", i.getDataString());
		// Accepting clears the flag, so later starts no longer prompt.
		assertFalse(AbSharedUtil.getBoolean(a, "isUpdate", false));
	}

	@Test
	public void backClosesAMenuThenAsksOnceThenLeaves() {
		MainActivity a = main();
		View left = a.findViewById(R.id.menu_frame);
		a.findViewById(R.id.ib_leftmenu).performClick();
		// The first back press only closes the open menu and shows no toast.
		a.onBackPressed();
		assertFalse(left.isShown());
		assertNull(ShadowToast.getTextOfLatestToast());
		a.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// 2100 ms is past the window, so this press asks again, giving a second toast; the next
		// press, 1000 ms later, falls inside it and exits.
		later(2100); // too late: asks again
		a.onBackPressed();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		later(1000);
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void quickButtonsOpenTheirScreens() {
		MainActivity a = main();
		a.findViewById(R.id.btn_zhaoch).performClick();
		assertEquals(ShortSendActivity.class.getName(), started(a));
		a.findViewById(R.id.btn_zhuanxian).performClick();
		assertEquals(SearchLineActivity.class.getName(), started(a));
		// Goods release is gated like the left menu's entry 4: not logged in opens login, a user
		// without a profile opens the profile screen, and only then does the release screen open.
		a.findViewById(R.id.btn_fahuo).performClick();
		assertEquals(LoginActivity.class.getName(), started(a));
		login("13700000004", 1, false);
		a.findViewById(R.id.btn_fahuo).performClick();
		assertEquals(PerfectGoodsActivity.class.getName(), started(a));
		login("13700000005", 1, true);
		a.findViewById(R.id.btn_fahuo).performClick();
		assertEquals(RealseGoodsActivity.class.getName(), started(a));
	}
}
