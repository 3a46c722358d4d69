/*
 * Robolectric tests that drive the app's service screens, mostly opened from the side menus,
 * against the test server's data. They cover repair shops, the info market and news lists with
 * their details, maps and paging, then feedback, about, protocol, nearby search, share, the push
 * log, the tapped push notification and the console main of ObjectParse. main() stores preferences
 * so the main screen starts with the server's menus, and menu() taps an entry there and returns
 * the intent it started. open() checks that intent's target class before building the screen.
 * pagesOnce grows a server list by reflection to test paging, then removes what it added.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dorvovik.smartlogistics.activity.AFixActivity;
import com.dorvovik.smartlogistics.activity.AboutusActivity;
import com.dorvovik.smartlogistics.activity.AroundFixActivity;
import com.dorvovik.smartlogistics.activity.FeedBackActivity;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.activity.MapMarketActivity;
import com.dorvovik.smartlogistics.activity.MarketListActivity;
import com.dorvovik.smartlogistics.activity.NewsDetailActivity;
import com.dorvovik.smartlogistics.activity.NewsListActivity;
import com.dorvovik.smartlogistics.activity.ImageViewActivity;
import com.dorvovik.smartlogistics.activity.PerDetailActivity;
import com.dorvovik.smartlogistics.activity.ProtocolActivity;
import com.dorvovik.smartlogistics.activity.RegisterActivity;
import com.dorvovik.smartlogistics.activity.RimActivity;
import com.dorvovik.smartlogistics.activity.TestActivity;
import com.dorvovik.smartlogistics.activity.UserLogActivity;
import com.dorvovik.smartlogistics.entity.Fix;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.util.ObjectParse;

import cn.jpush.android.api.JPushInterface;

import freightserver.Freight;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Repair shops, info market, news, feedback, about, protocol, around, share, push log, push message, console checks. */
public class ServicesTest extends AppTestBase {

	/** The main screen as after a networked start (server menus stored), its located position stored. */
	private static Activity main() {
		// Marks the first start as done and stores the server's current left and right menus, so
		// MainActivity builds its menus from them and the MenuIDs tapped below exist.
		AbSharedUtil.putBoolean(context(), "isfirstStart", false);
		AbSharedUtil.putString(context(), "leftMenuInfo", (String) server.data.updateLeftMenu(null));
		AbSharedUtil.putString(context(), "rightMenuInfo", (String) server.data.updateRightMenu(null));
		// The main screen locates the device once it is set up, and the nearby and repair screens
		// use that stored position later.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until a latitude is stored, so screens opened afterwards start from the located
		// place (latitude 32.0603 in the map tests).
		waitFor(() -> AbSharedUtil.getString(context(), "latitude") != null);
		return main;
	}

	/** Taps the entry MenuID of the left (menu_frame) or right (menu_frame2) menu; answers the screen it starts. */
	private static Intent menu(int frame, int menuId) {
		Activity main = main();
		// Each side menu holds its own ExpandableListView with the same id, so the lookup starts
		// at the frame to pick the left or the right one.
		ExpandableListView elv = main.findViewById(frame).findViewById(R.id.myListView);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		// Walks every group and child and clicks each child whose id equals menuId;
		// getFlatListPosition turns the packed (group, child) position into the row index the list
		// view clicks.
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (a.getChildId(g, c) == menuId)
					elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
		// Robolectric hands back the next started intent and removes it from its queue, so a later
		// call sees only activities started after this tap.
		return shadowOf(main).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Intent in, Class<T> type) {
		// A wrong menu id or button fails here on the class name instead of building the wrong
		// screen.
		assertEquals(type.getName(), in.getComponent().getClassName());
		// Builds the screen with the very intent that was started, so its extras reach onCreate.
		return Robolectric.buildActivity(type, in).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView listLoaded(Activity a) {
		// Rows arrive from an asynchronous request, so the list starts empty and is polled until
		// the first load has filled it.
		ListView list = a.findViewById(R.id.mListView);
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	private static Intent tapRow(Activity a, ListView list, int pos) {
		// Passes the adapter's own id for the row, so the click listener gets the same id a real
		// tap would give.
		list.performItemClick(null, pos, list.getAdapter().getItemId(pos));
		return shadowOf(a).getNextStartedActivity();
	}

	private static String detailShown(Intent in, Class<? extends Activity> type) {
		Activity d = open(in, type);
		// The detail fills its title only when its request returns, so an empty title means it is
		// still loading.
		waitFor(() -> !text(d, R.id.tv_title_new).isEmpty());
		// Title, view count and the HTML loaded into the WebView, joined by "|", so one
		// assertEquals checks the whole detail.
		return text(d, R.id.tv_title_new) + "|" + text(d, R.id.tv_scantimes) + "|"
				+ shadowOf((WebView) d.findViewById(R.id.wb_webview)).getLastLoadDataWithBaseURL().data;
	}

	/** A failed (HTTP 500), then an empty reply of the path to a pull down or up: each ends its pull. */
	private static void misses(Activity a, String path, boolean up) {
		// A null body gives the failed reply and "" the empty one; after each, the pull must end
		// so the next pull can start.
		for (String body : new String[] { null, "" }) {
			reply(path, body);
			pull(a, up);
		}
		// From here on the path is answered from the server's data again.
		real(path);
	}

	/**
	 * With copies of an entry added to the server's data-file list (news, market, shops) up to the last count,
	 * pulling down shows page 1 (15 rows), then each pull up adds the next page once, also after a pull up that
	 * failed or came back empty: the counts given. A failed and an empty pull down end too, and the next shows page 1.
	 */
	@SuppressWarnings("unchecked")
	private static void pagesOnce(Activity a, String name, String path, int... counts) throws Exception {
		// Reads the private list field of the server data by reflection, so the list can grow past
		// one page without new endpoints.
		Field f = Freight.class.getDeclaredField(name);
		f.setAccessible(true);
		List<Object> all = (List<Object>) f.get(server.data);
		// The size before growth, both to pick the entry to copy and to know what to remove at the
		// end.
		int had = all.size();
		ListView list = a.findViewById(R.id.mListView);
		// Fills the list up to the last count with copies of its last entry: with 6 shops and
		// counts {16}, 10 copies are added, making 16.
		all.addAll(Collections.nCopies(counts[counts.length - 1] - had, all.get(had - 1)));
		try {
			// A pull down loads page 1, which holds 15 rows whatever the list's length.
			pull(a, false);
			assertEquals(15, list.getCount());
			// Each failed or empty pull up must leave the page number alone, so the real pull up
			// that follows adds exactly one page: 15, then 30, then 34 for news.
			for (int c : counts) {
				misses(a, path, true);
				pull(a, true);
				assertEquals(c, list.getCount());
			}
			// The empty pull down clears the list, so after both misses no row is left.
			misses(a, path, false);
			assertEquals(0, list.getCount());
			// A real pull down starts over at page 1.
			pull(a, false);
			assertEquals(15, list.getCount());
		} finally {
			// Removes only the copies, even when an assertion failed, so later tests see the
			// server list as it was.
			all.subList(had, all.size()).clear();
		}
	}

	private static BaiduMap map(Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap();
	}

	@Test
	public void repairShopsNearestFirstWithDetailAndMap() throws Exception {
		// Left menu entry 9 opens the repair shop list.
		AFixActivity fix = open(menu(R.id.menu_frame, 9), AFixActivity.class);
		ListView list = listLoaded(fix);
		// All 6 shops load on one page, and the first is the one nearest the located place.
		assertEquals(6, list.getCount());
		Fix first = (Fix) list.getItemAtPosition(0);
		assertEquals("玄武汽修服务站", first.getPerName());

		// The first opening of a detail counts one view.
		assertEquals("玄武汽修服务站|浏览:1次|<p>玄武汽修服务站：货车快修、轮胎更换、24小时道路救援。</p>",
				detailShown(tapRow(fix, list, 0), PerDetailActivity.class));
		// its cover in its row and on its detail; tapped, the zoom viewer shows it
		ImageView row = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_pic);
		// A fresh row, built with no view to reuse, loads the shop's cover asynchronously into its
		// picture.
		waitFor(() -> shows(row, server.data.cover));
		// Tapping the same row again opens a second detail, used here for its picture.
		PerDetailActivity d = open(tapRow(fix, list, 0), PerDetailActivity.class);
		waitFor(() -> shows(d.findViewById(R.id.iv_pic), server.data.cover));
		// Tapping the detail's picture starts the zoom viewer with the same cover.
		d.findViewById(R.id.iv_pic).performClick();
		ImageViewActivity zoom = open(shadowOf(d).getNextStartedActivity(), ImageViewActivity.class);
		waitFor(() -> shows(zoom.findViewById(R.id.image), server.data.cover));

		// The right button opens the map of the repair shops.
		fix.findViewById(R.id.btn_right).performClick();
		AroundFixActivity around = open(shadowOf(fix).getNextStartedActivity(), AroundFixActivity.class);
		BaiduMap m = map(around, R.id.bmapView);
		// One marker per listed shop, the first placed at the first shop's latitude.
		assertEquals(6, m.getMarkers().size());
		assertEquals(32.065, m.getMarkers().get(0).getPosition().latitude, 1e-9);
		// A marker tap shows an info window with labelled name, address, specialty and phone of
		// that shop.
		m.performMarkerClick(m.getMarkers().get(0));
		View info = m.getInfoWindow().getView();
		assertEquals("名称:玄武汽修服务站", text(info, R.id.tv_locationname));
		assertEquals("地址:南京市玄武区中山路188号", text(info, R.id.tv_location));
		assertEquals("特色:汽车维修、保养", text(info, R.id.tv_remark));
		assertEquals("电话:025-84561234", text(info, R.id.tv_tel));

		// The map status exists only once the map is ready; the camera is then moved far from the
		// located place.
		waitFor(() -> m.getMapStatus() != null);
		m.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.0, 120.0)));
		// The request button shows a locating toast and recentres on the located place, 32.0603
		// and 118.7969, undoing the move.
		around.findViewById(R.id.request).performClick();
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> m.getMapStatus().target.latitude == 32.0603);
		assertEquals(118.7969, m.getMapStatus().target.longitude, 1e-9);

		// The 6 shops grow to 16: page 1 shows 15 rows, and one pull up adds the 16th.
		pagesOnce(fix, "shops", "getFixs", 16);
	}

	@Test
	public void infoMarketListDetailAndMap() throws Exception {
		// Right menu entry 13 opens the info market list; its details use the news detail screen.
		MarketListActivity market = open(menu(R.id.menu_frame2, 13), MarketListActivity.class);
		ListView list = listLoaded(market);
		assertEquals(4, list.getCount());
		News first = (News) list.getItemAtPosition(0);
		assertEquals("鼓楼城际配送信息站", first.getNewsTitle());
		assertTrue(detailShown(tapRow(market, list, 0), NewsDetailActivity.class).startsWith("鼓楼城际配送信息站|浏览:1次|<p>"));

		// The right button opens a map with one marker per market entry.
		market.findViewById(R.id.btn_right).performClick();
		MapMarketActivity map = open(shadowOf(market).getNextStartedActivity(), MapMarketActivity.class);
		BaiduMap m = map(map, R.id.bmapView);
		assertEquals(4, m.getMarkers().size());
		m.performMarkerClick(m.getMarkers().get(0));
		assertEquals("名称:鼓楼城际配送信息站", text(m.getInfoWindow().getView(), R.id.tv_locationname));

		// The 4 entries grow to 16, so a single pull up goes from 15 to 16 rows.
		pagesOnce(market, "market", "getTranList", 16);
	}

	@Test
	public void newsListPagesOnceEachAndOpensDetail() throws Exception {
		// Right menu entry 18 opens the news list.
		NewsListActivity news = open(menu(R.id.menu_frame2, 18), NewsListActivity.class);
		ListView list = listLoaded(news);
		assertEquals(4, list.getCount());
		assertEquals("物流百事通上线新版本", ((News) list.getItemAtPosition(0)).getNewsTitle());
		assertEquals("物流百事通上线新版本|浏览:1次|<p>新版本支持线路订阅与推送，找货更及时。</p>",
				detailShown(tapRow(news, list, 0), NewsDetailActivity.class));

		// With 34 news, the pull ups go 15, then 30, then 34, each page added once.
		pagesOnce(news, "news", "getNewsList", 30, 34);
	}

	private static FeedBackActivity feedback(String phone, String text) {
		// Logs a user in first, as feedback is sent for the logged-in user.
		login(phone, 0, true);
		// Right menu entry 15 opens the feedback screen.
		FeedBackActivity fb = open(menu(R.id.menu_frame2, 15), FeedBackActivity.class);
		((EditText) fb.findViewById(R.id.et_feedback)).setText(text);
		fb.findViewById(R.id.btn_ok).performClick();
		return fb;
	}

	@Test
	public void feedbackOfAnApprovedUserIsStored() {
		feedback("13900000901", "希望增加路况提醒");
		waitFor(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.data) {
			// The newest stored feedback is the last array in the server's list: its user id
			// first, then its text.
			String[] last = server.data.feedback.get(server.data.feedback.size() - 1);
			// The cookieId preference holds the id of the user logged in by feedback(), so the
			// stored entry must carry it.
			assertEquals(AbSharedUtil.getInt(context(), "cookieId") + "|希望增加路况提醒", last[0] + "|" + last[1]);
		}
	}

	@Test
	public void emptyFeedbackIsRefused() {
		// The count is taken under the server data's lock, to compare after the refused send.
		int before;
		synchronized (server.data) {
			before = server.data.feedback.size();
		}
		feedback("13900000902", "");
		// The refusal sends no request and gives no state to poll for, so a fixed wait lets the
		// toast appear.
		later(500);
		// Empty text only brings the toast asking for advice, and nothing is stored.
		assertEquals(context().getString(R.string.pls_input_advice), ShadowToast.getTextOfLatestToast());
		synchronized (server.data) {
			assertEquals(before, server.data.feedback.size());
		}
	}

	@Test
	public void aboutUsShowsTheVersionAndCallsEachNumber() {
		// Right menu entry 19 opens the about screen with the app's version.
		AboutusActivity about = open(menu(R.id.menu_frame2, 19), AboutusActivity.class);
		assertEquals("都到物流百事通  V1.0", text(about, R.id.tv_version));
		int[] icons = { R.id.iv_phone1, R.id.iv_phone2, R.id.iv_phone3 };
		for (int i = 0; i < 3; i++) {
			about.findViewById(icons[i]).performClick();
			Intent call = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			// Each icon calls its own number, ending in its index: the first in 0, the third in 2.
			assertEquals("tel:025-0000000" + i, call.getDataString());
		}
	}

	@Test
	public void protocolFromTheMenuAndFromTheRegisterLink() {
		// Right menu entry 22 shows the user agreement text.
		ProtocolActivity p = open(menu(R.id.menu_frame2, 22), ProtocolActivity.class);
		assertTrue(text(p, R.id.tv_content).startsWith("物流百事通用户协议\n\n一、本协议"));

		// The register screen's protocol text holds a clickable span, and its onClick is run as a
		// tap on the link would run it.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		TextView link = reg.findViewById(R.id.protocol);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		assertEquals(ProtocolActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	/** The names of the places marked on the map. */
	private static List<String> marked(BaiduMap m) {
		// Marker titles in the order the markers were added, which is nearest first.
		return m.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
	}

	@Test
	public void aroundFromBothMenusMarksThePlacesOfAKindOrKeyNearTheLocatedPlace() {
		// Entry 16 of the right menu also leads to the nearby screen; the test goes on through the
		// left menu's entry 16.
		assertEquals(RimActivity.class.getName(), menu(R.id.menu_frame2, 16).getComponent().getClassName());
		RimActivity rim = open(menu(R.id.menu_frame, 16), RimActivity.class);
		BaiduMap m = map(rim, R.id.map);
		waitFor(() -> m.getMapStatus() != null);
		// The nearby map starts centred on the located place.
		assertEquals(32.0603, m.getMapStatus().target.latitude, 1e-9);
		// The camera is moved far away, to check that a search centres on the located place again.
		m.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.0, 120.0)));
		((RadioButton) rim.findViewById(R.id.rb_jyz)).performClick();
		// Picking the gas station kind puts its name into the search field.
		assertEquals("加油站", text(rim, R.id.searchkey));
		// The search recentres on the located longitude 118.7969, not the camera's 120.
		assertEquals(118.7969, m.getMapStatus().target.longitude, 1e-9);
		waitFor(() -> !m.getMarkers().isEmpty());
		// Places of the kind within reach, nearest first; a place of the kind far away gets no
		// marker.
		assertEquals(List.of("龙蟠路加油站", "中山北路加油站"), marked(m)); // nearest first, the one in Shanghai left out
		m.performMarkerClick(m.getMarkers().get(0));
		assertEquals("名称:龙蟠路加油站", text(m.getInfoWindow().getView(), R.id.tv_locationname));
		assertEquals("地址:南京市玄武区龙蟠路88号", text(m.getInfoWindow().getView(), R.id.tv_location));

		EditText key = rim.findViewById(R.id.searchkey);
		key.setText("银行");
		// A typed key is searched with the keyboard's search action, as the user's Enter would
		// send it.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> marked(m).contains("工商银行中山路支行"));
		assertEquals(List.of("工商银行中山路支行", "中国银行新街口支行"), marked(m));
		// A new search closes the info window opened on the earlier marker.
		assertNull(m.getInfoWindow());
		key.setText("");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty key starts no search, so there is nothing to wait for; after a short wait the
		// earlier 2 markers remain.
		later(100);
		assertEquals(2, m.getMarkers().size());
		key.setText("修理厂");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> m.getMarkers().isEmpty());
		// A key with no place nearby clears the markers and says so in a toast.
		assertEquals("附近没有找到修理厂", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareTheAppHandsItsTextToOtherApps() {
		// Right menu entry 14 starts a chooser, not a screen of the app.
		Intent chooser = menu(R.id.menu_frame2, 14);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent that carries the shared text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text is a title line, the share content string and the share link, joined by
		// newlines.
		assertEquals("分享\n" + context().getString(R.string.share_cotent) + "\nhttp://share-portal.example/home/ld",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pushLogOfANewUserPulledDownEndsEmptyAndCanBePulledAgain() {
		// A new user has no push log entries.
		login("13900000913", 0, true);
		UserLogActivity log = open(menu(R.id.menu_frame, 33), UserLogActivity.class);
		// Two real pulls down in a row must each end, since the list stays empty.
		pull(log, false);
		pull(log, false);
		// Failed and empty replies in both directions end their pulls too and leave the list
		// empty.
		misses(log, "getUserLog", false);
		misses(log, "getUserLog", true);
		assertEquals(0, ((ListView) log.findViewById(R.id.mListView)).getCount());
	}

	@Test
	public void pushLogListsTheGoodsThatMatchedASubscription() {
		// A cargo owner and a driver are logged in; the driver is logged in last.
		User owner = login("13900000911", 1, true);
		User driver = login("13900000912", 0, true);
		synchronized (server.data) {
			// The driver subscribes to the route from 320100 to 310100.
			server.data.getNewSubscribe(Map.of("userid", "" + driver.getUserID(), "start_address", "320100", "end_address", "310100"));
			// The owner releases two goods from 320102: one ending at 310101, one at 330100.
			for (String end : new String[] { "310101", "330100" })
				server.data.RealseGoods(Map.of("userid", "" + owner.getUserID(), "goods_name", "钢材", "start_address", "320102",
						"end_address", end, "goods_weight", "20"));
		}
		// The push log is opened for the driver, the user logged in last.
		UserLogActivity log = open(menu(R.id.menu_frame, 33), UserLogActivity.class);
		ListView list = listLoaded(log);
		// Only the goods ending at 310101 matches the driver's route; the one ending at 330100
		// does not.
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row shows the type of push as title and the goods as name, city names of its start
		// and end, weight in tons and two unset fields.
		assertEquals("新货源|钢材，南京市->上海市，20吨，不限，不限", text(row, R.id.tv_title) + "|" + text(row, R.id.tv_content));
	}

	@Test
	public void tappedPushNotificationOpensThePushMessageOrItSaysThereIsNone() {
		// the broadcast JPush sends when its notification is tapped
		context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(context().getPackageName())
				.setPackage(context().getPackageName()).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新货源")
				.putExtra(JPushInterface.EXTRA_ALERT, "www.push.example/goods/12"));
		// Runs the main looper so the broadcast reaches the app's receiver.
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver is not an activity, so the screen it starts is recorded on the application.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Starting an activity from outside an activity needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		TestActivity pushed = open(opened, TestActivity.class);
		assertEquals("http://www.push.example/goods/12", shadowOf((WebView) pushed.findViewById(R.id.webView)).getLastLoadedUrl());

		// Opened without push extras, the screen says there is no push message and loads no page.
		TestActivity none = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertEquals("暂无推送消息", text(none, R.id.tv_tuisong));
		assertNull(shadowOf((WebView) none.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void objectParseMainPrintsTheFirstRightMenuGroup() throws Exception {
		// ObjectParse.main prints to System.out, so output goes into a buffer, read as UTF-8 for
		// the Chinese group name.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			// Run with no arguments; it prints the first right menu group's name and then the
			// image it fetches.
			ObjectParse.main(new String[0]);
		} finally {
			// System.out is restored in finally, so a failing main does not leave later tests
			// printing into the buffer.
			System.setOut(old);
		}
		// then the image it fetches: null, as the server stand-in (its host, through the proxy setting) has no such picture
		assertEquals("功能\nnull", out.toString("UTF-8").trim().replace("\r", ""));
	}
}
