/*
 * Robolectric tests of route subscriptions (create, the VIP limit, list paging, delete, detail and
 * change), the logistics line search, a line company's detail and its branch outlets. Screens are
 * driven through their own taps: open() checks the intent a screen started and builds its target,
 * build() starts a screen straight from an intent, and pickArea/pickCode work the area picker and
 * the code dialogs the fields open. subscribe() and company() add server data directly, under the
 * server data's lock, so the screens have something to load, and subscriptions() reads a user's
 * subscriptions back the way the app parses them.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.activity.CarLineDetailActivity;
import com.dorvovik.smartlogistics.activity.CarNetListActivity;
import com.dorvovik.smartlogistics.activity.ChangeSubscribeActivity;
import com.dorvovik.smartlogistics.activity.ChooseAreaActivity;
import com.dorvovik.smartlogistics.activity.CreateSubscribeActivity;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.activity.MySubscribeListActivity;
import com.dorvovik.smartlogistics.activity.SearchLineActivity;
import com.dorvovik.smartlogistics.activity.SpecLineListActivity;
import com.dorvovik.smartlogistics.activity.SubscribeDetailActivity;
import com.dorvovik.smartlogistics.entity.Subscribe;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.util.ObjectParse;
import com.google.gson.Gson;

import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: route subscriptions, the logistics line search, a line's detail and its branch outlets. */
public class SubscribeLineTest extends AppTestBase {

	private static ListView list(Activity a) {
		return a.findViewById(R.id.mListView);
	}

	/** The activity the screen started, checked for its class, built with that intent. */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// The intent is taken from the screen's started-activity queue, so each call consumes it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static <T extends Activity> T build(Class<T> cls, Intent i) {
		// setClass makes any intent, even a bare one with extras, explicit for the screen being
		// built.
		return Robolectric.buildActivity(cls, i.setClass(context(), cls)).setup().get();
	}

	/**
	 * Depth first: true on the first TextView whose whole text equals t; the loop runs only for
	 * ViewGroups, so leaves stop there.
	 */
	private static boolean hasText(View v, String t) {
		if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (hasText(((ViewGroup) v).getChildAt(i), t)) return true;
		return false;
	}

	/** Taps the row showing the text. */
	private static void tapRow(ListView lv, String t) {
		// Each row is built fresh with no view to reuse, so rows beyond the screen can be searched
		// too.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (hasText(row, t)) {
				// Clicks with the row view and the adapter's id, as a real tap would pass them.
				lv.performItemClick(row, i, lv.getAdapter().getItemId(i));
				return;
			}
		}
		// No row shows the text, so the test fails with the text looked for.
		fail("no row " + t);
	}

	/** Taps the left menu's entry with this MenuID. */
	private static void menu(MainActivity main, int menuId) {
		ExpandableListView lv = main.findViewById(R.id.menu_frame).findViewById(R.id.myListView);
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (a.getChildId(g, c) == menuId) {
					// Clicks the first child with that id, then stops.
					lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
					return;
				}
		fail("no menu " + menuId);
	}

	/** Taps the field, picks province and city in the area picker it opens, and hands the pick back. */
	private static void pickArea(Activity a, int field, int request, String province, String city) {
		// The field opens the area picker for a result; these tests expect request code 8 for a
		// start and 9 for a destination.
		click(a, field);
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChooseAreaActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(request, r.requestCode);
		ChooseAreaActivity c = Robolectric.buildActivity(ChooseAreaActivity.class, r.intent).setup().get();
		// Province and city are chosen by the text shown in their rows.
		tapRow(c.findViewById(R.id.lv_province), province);
		tapRow(c.findViewById(R.id.lv_city), city);
		// The picker's right button confirms the pick and sets its result.
		click(c, R.id.btn_right);
		// Delivers the picker's result code and intent to the calling screen, as the framework
		// would on return.
		shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** Taps the field and picks the entry in the CarTypeDialog it shows. */
	private static void pickCode(Activity a, int field, String entry) {
		click(a, field);
		// The code dialog is the latest shown; its entry is tapped by text.
		tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.lv_carlist), entry);
	}

	private static List<Subscribe> subscriptions(User u) {
		synchronized (server.data) {
			// The server's reply goes to JSON with Gson and is parsed by ObjectParse as the app
			// parses it.
			return ObjectParse.getSubscribe(new Gson().toJson(server.data.getSubscribeList(Map.of("userid", "" + u.getUserID()))));
		}
	}

	private static void subscribe(User u, String start, String end) {
		synchronized (server.data) {
			// Fixed car spec 7 and type 18, the codes the create test gets by picking the first
			// type and the 6.8 m spec.
			server.data.getNewSubscribe(Map.of("userid", "" + u.getUserID(), "start_address", start, "end_address", end,
					"car_spec", "7", "car_type", "18"));
		}
	}

	/** A logistics company as the app makes one: registered with role 2, profile with its lines (and photos). */
	private static int company(String phone, String name, String from, String fromName, String lines, String lineNames, int photos) {
		synchronized (server.data) {
			// A mutable copy, since Map.of is immutable and the user id and profile are added
			// later.
			Map<String, String> p = new HashMap<>(Map.of("user_name", phone, "password", "abc123", "user_type", "2"));
			// Registers with role 2 and takes the new user's id from the reply.
			p.put("userid", "" + ((Map<?, ?>) server.data.userRegister(p)).get("UserID"));
			String pics = "";
			// Uploads photos tiny images and joins their Result names, each after an "@": 2 photos
			// give "@a@b" for names a and b.
			for (int k = 0; k < photos; k++)
				pics += "@" + ((Map<?, ?>) server.data.uploadFile(Map.of("img_type", "user",
						"byte_str", Base64.getEncoder().encodeToString(new byte[] { 1, 2, (byte) k })))).get("Result");
			p.putAll(Map.of("company_name", name, "true_name", "李四", "company_tel", "025-88886666", "mobile", phone,
					"address", "南京市栖霞区物流大道8号", "from_line", from, "fromline_name", fromName, "special_line", lines,
					"special_name", lineNames, "user_pic", pics));
			// Completes the profile with its start city and its lines, codes and names both
			// comma-separated.
			server.data.perfectInfo(p);
			return Integer.parseInt(p.get("userid"));
		}
	}

	@Test
	public void leftMenu8CreatesSubscriptionWithPlacesTypeAndSpec() {
		User u = login("13900000801", 0, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Left menu entry 8 opens the create screen.
		menu(main, 8);
		CreateSubscribeActivity c = open(main, CreateSubscribeActivity.class);
		// The VIP line comes from a request: 3 allowed, none made yet.
		waitFor(() -> text(c, R.id.tv_myvip).contains("可创建3个订阅器，已创建0个"));
		// Start and destination go through the picker with request codes 8 and 9.
		pickArea(c, R.id.tv_starting, 8, "江苏省", "南京市");
		pickArea(c, R.id.tv_destination, 9, "上海市", "上海市");
		pickCode(c, R.id.tv_cartype, "高栏车");
		pickCode(c, R.id.tv_carspec, "6.8米");
		assertEquals("江苏省-南京市", text(c, R.id.tv_starting));
		assertEquals("高栏车", text(c, R.id.tv_cartype));
		click(c, R.id.btn_search);
		// A created subscription closes the screen and opens the subscription list.
		waitFor(c::isFinishing);
		assertEquals("订阅器创建成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(MySubscribeListActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		Subscribe s = subscriptions(u).get(0);
		// The picked cities are stored by code, and type and spec by their codes 18 and 7.
		assertEquals("320100", s.getStartAddress());
		assertEquals("310100", s.getEndAddress());
		assertEquals(18, s.getCarType());
		assertEquals(7, s.getCarSpec());
	}

	@Test
	public void subscriptionBeyondTheVipLimitIsRefused() {
		User u = login("13900000802", 0, true);
		// Three subscriptions reach the limit of 3 shown on the create screen.
		for (int k = 0; k < 3; k++) subscribe(u, "320100", "310100");
		CreateSubscribeActivity c = build(CreateSubscribeActivity.class, new Intent());
		waitFor(() -> text(c, R.id.tv_myvip).contains("可创建3个订阅器，已创建3个"));
		pickArea(c, R.id.tv_starting, 8, "江苏省", "苏州市");
		pickArea(c, R.id.tv_destination, 9, "浙江省", "杭州市");
		click(c, R.id.btn_search);
		waitFor(() -> "您已经创满了订阅器！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused create keeps the screen open, and the server still holds 3.
		assertFalse(c.isFinishing());
		assertEquals(3, subscriptions(u).size());
	}

	@Test
	public void mySubscriptionsPageOnceAndLongPressDeletes() {
		User u = login("13900000803", 0, true);
		synchronized (server.data) {
			server.data.vip("13900000803", 2);
		}
		// Nine subscriptions; the ninth starts at 320500.
		for (int k = 0; k < 9; k++) subscribe(u, k == 8 ? "320500" : "320100", "310100");
		CreateSubscribeActivity c = build(CreateSubscribeActivity.class, new Intent());
		click(c, R.id.btn_right);
		MySubscribeListActivity l = open(c, MySubscribeListActivity.class);
		ListView lv = list(l);
		// The first page holds 8 rows; its first row is the ninth subscription, added last.
		waitFor(() -> lv.getAdapter().getCount() == 8);
		assertTrue(hasText(lv.getAdapter().getView(0, null, lv), "出发地:江苏省-苏州市"));
		AbPullToRefreshView pull = l.findViewById(R.id.mPullRefreshView);
		// Loading the footer asks for the next page, which holds the remaining one.
		pull.footerLoading();
		waitFor(() -> lv.getAdapter().getCount() > 8);
		assertEquals(9, lv.getAdapter().getCount());
		// A pull up past the end only toasts that there is no more data.
		pull.footerLoading();
		waitFor(() -> "没有数据了哦!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, lv.getAdapter().getCount());

		long id = lv.getAdapter().getItemId(0);
		// A long press on the first row asks to delete that subscription.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, id);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除订阅器", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 8);
		assertEquals("订阅器删除成功！", ShadowToast.getTextOfLatestToast());
		List<Subscribe> held = subscriptions(u);
		assertEquals(8, held.size());
		// The deleted id is gone on the server too.
		assertFalse(held.stream().anyMatch(s -> s.getScheduleID() == id));

		// An empty reply on refresh empties the list; the real reply brings back all 8.
		reply("getSubscribeList", "");
		pull.headerRefreshing();
		waitFor(() -> lv.getAdapter().getCount() == 0);
		real("getSubscribeList");
		pull.headerRefreshing();
		waitFor(() -> lv.getAdapter().getCount() == 8);
	}

	@Test
	public void detailShowsSubscriptionAndTwoChangesBuildOnEachOther() {
		User u = login("13900000804", 0, true);
		subscribe(u, "320100", "310100");
		MySubscribeListActivity l = build(MySubscribeListActivity.class, new Intent());
		ListView lv = list(l);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		tapRow(lv, "出发地:江苏省-南京市");
		SubscribeDetailActivity d = open(l, SubscribeDetailActivity.class);
		// The detail fills its fields when its request returns.
		waitFor(() -> !text(d, R.id.tv_subscribeno).isEmpty());
		// The number shown is the server's ScheduleID of the subscription.
		assertEquals("" + subscriptions(u).get(0).getScheduleID(), text(d, R.id.tv_subscribeno));
		assertEquals("上海市-上海市", text(d, R.id.tv_destination));
		assertEquals("高栏车", text(d, R.id.tv_carType));
		assertEquals("6.8米", text(d, R.id.tv_carSpec));
		assertEquals("张三", text(d, R.id.tv_people));
		assertEquals("13900000804", text(d, R.id.tv_telphone));

		// The first change sets the start to Suzhou and the type to flatbed.
		change(d, R.id.tv_starting, "苏州市", "平板车", "订阅器修改成功！");
		assertEquals("江苏省-苏州市", text(d, R.id.tv_startarea));
		assertEquals("平板车", text(d, R.id.tv_carType));
		// The second change starts from the first's values, so only the destination changes and
		// the new start and type are kept.
		ChangeSubscribeActivity second = change(d, R.id.tv_destination, "杭州市", null, "订阅器修改成功！");
		assertEquals("出发地:江苏省-苏州市", text(second, R.id.tv_starting));
		assertEquals("车辆类型:平板车", text(second, R.id.tv_cartype));
		assertEquals("浙江省-杭州市", text(d, R.id.tv_destination));
		Subscribe s = subscriptions(u).get(0);
		// The server holds both changes: start 320500, end 330100, type 17, and spec 7 as at
		// creation.
		assertEquals("320500", s.getStartAddress());
		assertEquals("330100", s.getEndAddress());
		assertEquals(17, s.getCarType());
		assertEquals(7, s.getCarSpec());

		// a change the server refuses, or whose request fails, leaves the detail as it was
		for (String reply : new String[] { "{\"Result\":0}", null }) {
			// A reply with Result 0 and a failed request both toast failure and return no change.
			reply("getFixSubscribe", reply);
			change(d, R.id.tv_destination, "苏州市", null, "订阅器修改失败！");
		}
		real("getFixSubscribe");
		assertEquals("浙江省-杭州市", text(d, R.id.tv_destination));
		// the detail of a subscription the server no longer has stays empty
		SubscribeDetailActivity gone = build(SubscribeDetailActivity.class, new Intent().putExtra("subscribeId", 999L));
		// The loading dialog closes once the request has returned.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With no such subscription the detail's fields stay empty.
		assertEquals("", text(gone, R.id.tv_subscribeno));
	}

	/** 修改 on the detail: picks a city for the field (and a car type), sends it, sees the toast and hands the result back. */
	private static ChangeSubscribeActivity change(SubscribeDetailActivity d, int field, String city, String type, String toast) {
		// The right button opens the change screen for request code 0.
		click(d, R.id.btn_right);
		IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
		assertEquals(0, r.requestCode);
		ChangeSubscribeActivity c = Robolectric.buildActivity(ChangeSubscribeActivity.class, r.intent).setup().get();
		// The request code follows the field, 8 for the start and 9 for the destination; the
		// province is Jiangsu for Suzhou and Zhejiang for any other city.
		pickArea(c, field, field == R.id.tv_starting ? 8 : 9, city.equals("苏州市") ? "江苏省" : "浙江省", city);
		// A null type leaves the car type as it was.
		if (type != null) pickCode(c, R.id.tv_cartype, type);
		click(c, R.id.btn_ok);
		waitFor(c::isFinishing);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The change screen's result goes back to the detail, which updates its fields from it.
		shadowOf(d).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		return c;
	}

	@Test
	public void lineSearchFromMainFindsCompaniesOnTheLocatedStartAndPages() {
		// Sixteen companies with lines from 320100 to Shanghai and Ningbo.
		for (int k = 0; k < 16; k++)
			company("1370000" + (8100 + k), "沪宁物流" + k, "320100", "南京市", "310100,330200", "上海市,宁波市", 0);
		// A company whose only line goes to Guangzhou, which a Shanghai search must leave out.
		company("13700008200", "宁粤物流", "320100", "南京市", "440100", "广州市", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu(main, 11);
		// Entry 11 starts the line search; that intent is taken here, so the next open sees the
		// one from the main screen's button.
		assertEquals(SearchLineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.btn_zhuanxian);
		SearchLineActivity s = open(main, SearchLineActivity.class);
		// The start is filled with the located city.
		waitFor(() -> text(s, R.id.tv_start).equals("南京市"));
		pickArea(s, R.id.tv_destination, 9, "上海市", "上海市");
		click(s, R.id.btn_search);
		SpecLineListActivity l = open(s, SpecLineListActivity.class);
		// The located start's code is passed to the result list.
		assertEquals("320100", l.getIntent().getStringExtra("startCode"));
		assertEquals("南京市—上海市", text(l, R.id.tv_title));
		ListView lv = list(l);
		// Page 1 holds 15 rows, the company registered last first.
		waitFor(() -> lv.getAdapter().getCount() == 15);
		assertTrue(hasText(lv.getAdapter().getView(0, null, lv), "沪宁物流15"));
		AbPullToRefreshView pull = l.findViewById(R.id.mPullRefreshView);
		for (String reply : new String[] { null, "" }) { // a failed, then an empty pull up: the next one still asks for page 2
			reply("SearchSpecialLine", reply);
			pull(l, true);
		}
		real("SearchSpecialLine");
		// The real pull up still asks for page 2 after the failed and empty ones.
		pull.footerLoading();
		waitFor(() -> lv.getAdapter().getCount() > 15);
		assertEquals(16, lv.getAdapter().getCount());
		// Page 2 holds only company 0, the first registered; the Guangzhou company never appears.
		assertTrue(hasText(lv.getAdapter().getView(15, null, lv), "沪宁物流0"));
	}

	@Test
	public void lineSearchWithNoCompanyShowsTheEmptyView() {
		company("13700008300", "宁锡物流", "320100", "南京市", "320200", "无锡市", 0);
		SearchLineActivity s = build(SearchLineActivity.class, new Intent());
		waitFor(() -> text(s, R.id.tv_start).equals("南京市"));
		// No company has a line from Wuxi to Wuhu.
		pickArea(s, R.id.tv_start, 8, "江苏省", "无锡市");
		pickArea(s, R.id.tv_destination, 9, "安徽省", "芜湖市");
		click(s, R.id.btn_search);
		SpecLineListActivity l = open(s, SpecLineListActivity.class);
		// With no rows, the list's empty view is shown.
		waitFor(() -> l.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, list(l).getAdapter().getCount());
	}

	@Test
	public void lineDetailShowsCompanyLinesCallsAndShares() {
		login("13900000805", 1, true);
		int id = company("13700008400", "宁杭快运", "320100", "南京市", "330100,330200", "杭州市,宁波市", 2);
		// A search intent as the search screen would send it, Nanjing to Hangzhou.
		Intent search = new Intent().putExtra("startCode", "320100").putExtra("endCode", "330100")
				.putExtra("startPlace", "南京市").putExtra("endPlace", "杭州市");
		SpecLineListActivity l = build(SpecLineListActivity.class, search);
		waitFor(() -> list(l).getAdapter().getCount() == 1);
		tapRow(list(l), "宁杭快运");
		CarLineDetailActivity d = open(l, CarLineDetailActivity.class);
		// The row's company id is passed to the detail as a long.
		assertEquals(id, d.getIntent().getLongExtra("user_id", 0));
		waitFor(() -> text(d, R.id.tv_comname).equals("宁杭快运"));
		assertEquals("宁杭快运", text(d, R.id.tv_title));
		assertEquals("李四", text(d, R.id.tv_lianxiren));
		assertEquals("13700008400", text(d, R.id.tv_mobile));
		assertEquals("025-88886666", text(d, R.id.tv_contactPhone));
		assertEquals("南京市栖霞区物流大道8号", text(d, R.id.tv_comadd));
		assertEquals("南京市", text(d, R.id.tv_startaddress));
		assertEquals("浏览:1次", text(d, R.id.tv_scantimes));
		// Two photos show a position counter of 1/2 in the sliding view.
		assertTrue(hasText(d.findViewById(R.id.mAbSlidingPlayView), "1/2"));

		click(d, R.id.rl_line);
		// The line dialog lists the line names separated by a comma and a tab.
		assertEquals("杭州市,\t宁波市", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The two phone icons call the company phone and the mobile.
		click(d, R.id.iv_tel1);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:025-88886666", call.getDataString());
		click(d, R.id.iv_tel2);
		assertEquals("tel:13700008400", shadowOf(d).getNextStartedActivity().getDataString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_right).getVisibility());
		click(d, R.id.btn_right);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(d).getNextStartedActivity().getAction());
		// The share text holds the lines and the company name.
		assertTrue(OnekeyShare.getLastShown().getText().contains("杭州市,宁波市专线\t\t宁杭快运"));
	}

	@Test
	public void outletsOfTheCompanysLinesListedAndTheirNumbersDialledAndReported() {
		login("13900000806", 1, true);
		int id = company("13700008500", "宁苏物流", "320100", "南京市", "320500", "苏州市", 0);
		// The company id goes in as a long, the type the detail reads.
		CarLineDetailActivity d = build(CarLineDetailActivity.class, new Intent().putExtra("user_id", (long) id));
		waitFor(() -> text(d, R.id.tv_comname).equals("宁苏物流"));
		click(d, R.id.btn_searchNet);
		CarNetListActivity n = open(d, CarNetListActivity.class);
		// The outlet list gets the company id as a string.
		assertEquals("" + id, n.getIntent().getStringExtra("carid"));
		ListView lv = list(n);
		// The server returns 3 outlets for the company.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		View row = lv.getAdapter().getView(1, null, lv);
		for (String t : new String[] { "江宁提货点", "李师傅", "025-52113344", "13813800002", "南京市江宁区将军大道18号" })
			assertTrue(t, hasText(row, t));
		assertTrue(hasText(lv.getAdapter().getView(2, null, lv), "苏州网点"));
		int before = server.data.calls.size();
		// Each of the two phone fields starts a call and reports the number to the server.
		row.findViewById(R.id.tv_phone).performClick();
		assertEquals("tel:025-52113344", shadowOf(n).getNextStartedActivity().getDataString());
		row.findViewById(R.id.tv_gphone).performClick();
		Intent dial = shadowOf(n).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13813800002", dial.getAction() + " " + dial.getDataString());
		waitFor(() -> server.data.calls.size() == before + 2);
		synchronized (server.data) { // both reported, in whichever order their requests arrived
			assertEquals(Set.of("025-52113344", "13813800002"),
					Set.of(server.data.calls.get(before)[1], server.data.calls.get(before + 1)[1]));
		}

		// An empty reply on refresh empties the list; the real reply brings all 3 back.
		reply("getCarNet", "");
		click(n, R.id.iv_refresh);
		waitFor(() -> lv.getAdapter().getCount() == 0);
		real("getCarNet");
		click(n, R.id.iv_refresh);
		waitFor(() -> lv.getAdapter().getCount() == 3);
	}
}
