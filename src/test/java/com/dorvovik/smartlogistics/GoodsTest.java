/*
 * Exercises the shipper's goods screens end to end with Robolectric: publishing through the form,
 * the goods list and the user's own list, the owner's detail with edit and delete, and bookings
 * confirmed by the owner. Seeding helpers write to server.data under its lock with the same
 * parameters the form posts, and read back through ObjectParse, so the tests see what the app's
 * parser produces. Screens chain through started intents; open checks that the expected screen was
 * started before building it, and child results are handed back with receiveResult. Several tests
 * swap server answers with reply and restore them with real to show that failed, empty or
 * unreadable answers keep lists and pulls usable.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.dorvovik.smartlogistics.activity.ChooseAreaActivity;
import com.dorvovik.smartlogistics.activity.FixGoodsActivity;
import com.dorvovik.smartlogistics.activity.GoodsDetailActivity;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.activity.MyGoodsDetailActivity;
import com.dorvovik.smartlogistics.activity.MyGoodsListActivity;
import com.dorvovik.smartlogistics.activity.MyOrderListActivity;
import com.dorvovik.smartlogistics.activity.OrderUpListActivity;
import com.dorvovik.smartlogistics.activity.RealseGoodsActivity;
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.GoodsDetails;
import com.dorvovik.smartlogistics.entity.GoodsList;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.util.ObjectParse;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shippers' goods: publish, my goods, detail, edit, delete, and the orders on goods (issue 6). */
public class GoodsTest extends AppTestBase {

	// ---- helpers ----

	private static <T extends Activity> T open(Intent started, Class<T> type) {
		// Fails with a message when nothing was started, instead of a NullPointerException on the
		// next line.
		assertNotNull("no screen was started", started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Taps the left menu's entry with this MenuID on a fresh main screen and returns the started intent. */
	private static Intent leftMenu(int menuId) {
		// Stored before MainActivity is built, so the menu it builds holds the entries used here,
		// such as 4, 27 and 30.
		AbSharedUtil.putString(context(), "leftMenuInfo", (String) server.data.updateLeftMenu(null)); // as the welcome screen keeps it
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView menu = main.findViewById(R.id.menu_frame).findViewById(R.id.myListView);
		// Searches every group's children for the child whose id equals the MenuID.
		for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++)
			for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(g); c++)
				if (menu.getExpandableListAdapter().getChildId(g, c) == menuId) {
					// performItemClick takes a flat index into the expanded list, so the flat
					// position is computed from the packed child position.
					menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
					// Returns on the first match, so the intent read is the one this menu tap
					// started.
					return shadowOf(main).getNextStartedActivity();
				}
		throw new AssertionError("no menu " + menuId);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void toast(String expected) {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListView list(Activity a, int rows) {
		ListView lv = a.findViewById(R.id.mListView);
		// Waits for an exact row count, so callers must pass the count expected after the load.
		waitFor(() -> lv.getAdapter().getCount() == rows);
		return lv;
	}

	/** Picks province/city/area (positions) on ChooseAreaActivity, opened by tapping the field, and hands its result back. */
	private static void area(Activity form, int field, int p, int c, int a) {
		form.findViewById(field).performClick();
		Intent req = shadowOf(form).getNextStartedActivityForResult().intent;
		ChooseAreaActivity choose = open(req, ChooseAreaActivity.class);
		((ListView) choose.findViewById(R.id.lv_province)).performItemClick(null, p, 0);
		((ListView) choose.findViewById(R.id.lv_city)).performItemClick(null, c, 0);
		((ListView) choose.findViewById(R.id.lv_area)).performItemClick(null, a, 0);
		choose.findViewById(R.id.btn_right).performClick();
		// Hands back whatever code and intent the picker set, so the form handles them as on a
		// real return.
		shadowOf(form).receiveResult(req, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** Taps a code field and picks the row at this position of the CarTypeDialog it opens. */
	private static void pick(Activity form, int field, int row) {
		// The previous dialog is remembered so the wait only passes for a newly opened
		// CarTypeDialog, not one left from an earlier pick.
		Dialog before = ShadowDialog.getLatestDialog();
		form.findViewById(field).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CarTypeDialog);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_carlist)).performItemClick(null, row, 0);
	}

	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<>();
		// Reads keys and values in pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return p;
	}

	/** Publishes goods on the server by the path the publish form posts to (with these pictures, if given). */
	private static void publish(User u, String name, String... pics) {
		synchronized (server.data) {
			// Pictures are joined with @ into goods_pic; with no pictures no path is sent.
			server.data.RealseGoods(params("userid", "" + u.getUserID(), "goods_name", name, "start_address", "320102",
					"end_address", "310101", "goods_weight", "5", "goods_volume", "8", "car_spec", "2", "car_type", "16",
					"deliver_time", "2030-05-06", "remark", "易碎", "goods_pic", String.join("@", pics)));
		}
	}

	private static List<GoodsList> myGoods(User u) {
		synchronized (server.data) {
			// Round-trips the server result through Gson and ObjectParse, so the list holds the
			// same GoodsList objects the app builds.
			return ObjectParse.getGoodsList(new Gson().toJson(server.data.getMyGoods(params("userid", "" + u.getUserID()))));
		}
	}

	private static List<Order> myOrders(User u) {
		synchronized (server.data) {
			return ObjectParse.getOrder(new Gson().toJson(server.data.getMyOrder(params("userid", "" + u.getUserID()))));
		}
	}

	/** A car owner books the goods from GoodsDetailActivity's right button. */
	private static void book(int goodsId) {
		// The int id is widened to long because the detail reads goodsId as a long extra.
		GoodsDetailActivity d = open(new Intent(context(), GoodsDetailActivity.class).putExtra("goodsId", (long) goodsId), GoodsDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_goodsName).length() > 0);
		// Clears earlier toasts so the wait below cannot pass on a 预定成功 left by a previous
		// booking.
		ShadowToast.reset();
		d.findViewById(R.id.btn_right).performClick();
		toast("预定成功！");
	}

	private static MyGoodsListActivity myGoodsList(int rows) {
		// The publish form's right button leads to the user's own goods list.
		RealseGoodsActivity form = Robolectric.buildActivity(RealseGoodsActivity.class).setup().get();
		form.findViewById(R.id.btn_right).performClick();
		MyGoodsListActivity my = open(shadowOf(form).getNextStartedActivity(), MyGoodsListActivity.class);
		list(my, rows);
		return my;
	}

	// ---- jobs ----

	@Test
	public void publishFromMainButtonAndMenuThenShownInGoodsListAndMyGoods() {
		User u = login("13900000001", 1, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_fahuo).performClick();
		RealseGoodsActivity form = open(shadowOf(main).getNextStartedActivity(), RealseGoodsActivity.class);
		// Left menu entry 4 leads to the same publish form as the main screen's button.
		assertEquals(RealseGoodsActivity.class.getName(), leftMenu(4).getComponent().getClassName());

		((TextView) form.findViewById(R.id.et_goodsname)).setText("钢材");
		area(form, R.id.tv_start, 0, 0, 0);
		area(form, R.id.tv_destinate, 1, 0, 0);
		((TextView) form.findViewById(R.id.et_goodsweight)).setText("12");
		((TextView) form.findViewById(R.id.et_goodsvolume)).setText("20");
		// Rows are chosen by position; the expected detail text is read back from the form fields
		// later, so the test does not depend on what these rows name.
		pick(form, R.id.tv_carsize, 2);
		pick(form, R.id.tv_cartype, 1);
		form.findViewById(R.id.tv_time).performClick();
		// Accepts the date picker's default, which is read back from the field later.
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		// a photo from the album, uploaded at once
		((GridView) form.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Uri photo = Uri.parse("content://media/external/images/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(form.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
		// The photo is uploaded as soon as it is picked; one stored file shows it reached the
		// server before publishing.
		waitFor(() -> {
			synchronized (server.data) {
				return server.data.files.size() == 1;
			}
		});
		// The grid shows the photo plus one more cell.
		assertEquals(2, ((GridView) form.findViewById(R.id.myGrid)).getAdapter().getCount());

		form.findViewById(R.id.btn_realse).performClick();
		toast(form.getString(R.string.realsegoods_success));
		// A successful publish closes the form.
		assertTrue(form.isFinishing());
		GoodsDetails g;
		synchronized (server.data) {
			// Element 0 is the newest goods, read as the app's GoodsDetails type.
			g = new Gson().fromJson(new Gson().toJson(server.data.getGoodsInfo(params("goods_id", "" + myGoods(u).get(0).getGoodsID()))), GoodsDetails.class);
			// The goods' first attachment is the uploaded file, so the path the upload returned
			// was sent with the publish.
			assertEquals(server.data.files.keySet().iterator().next(), g.getAffix().get(0).getFileName());
		}
		assertEquals("钢材 320102 12 20 " + text(form, R.id.tv_carsize) + " " + text(form, R.id.tv_cartype) + " " + text(form, R.id.tv_time),
				g.getGoodsName() + " " + g.getStarting() + " " + g.getGoodsWeight() + " " + g.getGoodsVolume() + " " + g.getCarSpecName()
						+ " " + g.getCarTypeName() + " " + g.getDeliverTime().substring(0, 10));
		// The detail separates the area names with an em dash (U+2014), the form with a hyphen.
		assertEquals(text(form, R.id.tv_destinate), g.getDestinationName().replace("\u2014", "-"));

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView goods = again.findViewById(R.id.mListView);
		waitFor(() -> goods.getAdapter().getCount() > 0);
		assertEquals("钢材", ((GoodsList) goods.getAdapter().getItem(0)).getGoodsName());
		goods.performItemClick(null, 0, goods.getItemIdAtPosition(0));
		GoodsDetailActivity detail = open(shadowOf(again).getNextStartedActivity(), GoodsDetailActivity.class);
		byte[] jpg = server.data.files.get(g.getAffix().get(0).getFileName());
		// Waits until the slide image shows the uploaded file's bytes, which load after the detail
		// text.
		waitFor(() -> detail.findViewById(R.id.mPlayImage) != null && shows(detail.findViewById(R.id.mPlayImage), jpg));
		MyGoodsListActivity my = myGoodsList(1);
		assertEquals("钢材", ((GoodsList) ((ListView) my.findViewById(R.id.mListView)).getAdapter().getItem(0)).getGoodsName());
	}

	@Test
	public void publishWithoutDestinationIsRefused() {
		User u = login("13900000002", 1, true);
		RealseGoodsActivity form = Robolectric.buildActivity(RealseGoodsActivity.class).setup().get();
		((TextView) form.findViewById(R.id.et_goodsname)).setText("水泥");
		area(form, R.id.tv_start, 0, 0, 0);
		form.findViewById(R.id.btn_realse).performClick();
		// Without a destination the form shows the end-address message, and nothing reaches the
		// server.
		assertEquals(form.getString(R.string.realselong_end_address), ShadowToast.getTextOfLatestToast());
		assertTrue(myGoods(u).isEmpty());
	}

	@Test
	public void myGoodsOpensDetailAndLongPressDeletes() {
		User u = login("13900000003", 1, true);
		publish(u, "木材");
		publish(u, "煤炭");
		MyGoodsListActivity my = myGoodsList(2);
		ListView lv = my.findViewById(R.id.mListView);
		GoodsList top = (GoodsList) lv.getAdapter().getItem(0);
		// The newest goods, 煤炭, published second, heads the list.
		assertEquals("煤炭", top.getGoodsName());
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		// My goods opens the owner's detail for a result, passing the goods id as a long extra.
		Intent detail = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals(MyGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(top.getGoodsID(), detail.getLongExtra("goodsId", 0));

		// A long-press on row 0 asks for confirmation; the positive button deletes.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功！");
		// Both the list and the server drop to one goods.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("木材", myGoods(u).get(0).getGoodsName());
		assertEquals(1, myGoods(u).size());
	}

	@Test
	public void myGoodsPagesPastTheFirstPage() {
		User u = login("13900000004", 1, true);
		// 35 goods fill pages of 15, 15 and 5.
		for (int i = 1; i <= 35; i++) publish(u, "货" + i);
		MyGoodsListActivity my = myGoodsList(15);
		my.onFooterLoad(null);
		ListView lv = list(my, 30);
		// Newest first, 货35 to 货21 fill page one, so row 15, the first row of page two, is 货20.
		assertEquals("货20", ((GoodsList) lv.getAdapter().getItem(15)).getGoodsName());
		my.onFooterLoad(null);
		list(my, 35);
		// Row 34 is the oldest goods, 货1.
		assertEquals("货1", ((GoodsList) lv.getAdapter().getItem(34)).getGoodsName());
		my.onFooterLoad(null);
		// A fourth load finds nothing and keeps all 35 rows.
		toast("没有数据了哦!");
		assertEquals(35, lv.getAdapter().getCount());
	}

	@Test
	public void myGoodsDetailShowsGoodsOpensEditAndDeletes() {
		User u = login("13900000005", 1, true);
		publish(u, "木材");
		publish(u, "玻璃");
		MyGoodsListActivity my = myGoodsList(2);
		ListView lv = my.findViewById(R.id.mListView);
		lv.performItemClick(null, 0, lv.getAdapter().getItemId(0));
		Intent req = shadowOf(my).getNextStartedActivityForResult().intent;
		MyGoodsDetailActivity d = open(req, MyGoodsDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_goodsName).length() > 0);
		// Row 0 is 玻璃, the latest published.
		assertEquals("玻璃", text(d, R.id.tv_goodsName));
		assertEquals("5吨", text(d, R.id.tv_weights));
		assertEquals("8立方", text(d, R.id.tv_volume));
		assertEquals("13900000005", text(d, R.id.tv_tel));
		assertEquals("易碎", text(d, R.id.tv_content));
		// The date-only deliver_time is shown with 00:00 added.
		assertEquals("2030-05-06 00:00", text(d, R.id.tv_delivertime));
		assertTrue(text(d, R.id.tv_startarea).length() > 0);

		d.findViewById(R.id.btn_right).performClick();
		Intent fix = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(FixGoodsActivity.class.getName(), fix.getComponent().getClassName());
		// The edit screen receives the whole GoodsDetails as a serializable extra.
		assertEquals("玻璃", ((GoodsDetails) fix.getSerializableExtra("goods")).getGoodsName());

		d.findViewById(R.id.btn_delete).performClick();
		toast("删除成功！");
		assertTrue(d.isFinishing());
		// The finished detail's result is passed to the list, which reloads to one row.
		shadowOf(my).receiveResult(req, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		list(my, 1);
		assertEquals("木材", ((GoodsList) lv.getAdapter().getItem(0)).getGoodsName());
	}

	@Test
	public void fixGoodsShowsFormSendsChangesAndDetailShowsThem() {
		User u = login("13900000006", 1, true);
		publish(u, "木材", "/UploadFiles/goods/1.jpg", "/UploadFiles/goods/2.jpg");
		int id = myGoods(u).get(0).getGoodsID();
		MyGoodsDetailActivity d = open(new Intent(context(), MyGoodsDetailActivity.class).putExtra("goodsId", (long) id), MyGoodsDetailActivity.class);
		waitFor(() -> text(d, R.id.tv_goodsName).length() > 0);
		// The play view's first child holds one view per photo.
		ViewGroup photos = (ViewGroup) ((ViewGroup) d.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
		assertEquals(2, photos.getChildCount());
		d.findViewById(R.id.btn_right).performClick();
		Intent req = shadowOf(d).getNextStartedActivityForResult().intent;
		FixGoodsActivity fix = open(req, FixGoodsActivity.class);
		assertEquals("木材", text(fix, R.id.et_goodsname));
		assertEquals("5", text(fix, R.id.et_goodsweight));
		assertEquals("8", text(fix, R.id.et_goodsvolume));
		assertEquals("2030-05-06", text(fix, R.id.tv_time));
		assertEquals(text(d, R.id.tv_startarea), text(fix, R.id.tv_start));
		// The edit form starts filled from the detail, including the start area and car type shown
		// there.
		assertEquals(text(d, R.id.tv_cartype), text(fix, R.id.tv_cartype));

		((TextView) fix.findViewById(R.id.et_goodsname)).setText("红木");
		((TextView) fix.findViewById(R.id.et_goodsweight)).setText("7");
		fix.findViewById(R.id.btn_realse).performClick();
		toast(fix.getString(R.string.fixgoods_success));
		// The edit answers result code 1 with the goods id, which the detail uses to reload.
		assertEquals(1, shadowOf(fix).getResultCode());
		assertEquals(id, shadowOf(fix).getResultIntent().getLongExtra("goodsId", 0));
		shadowOf(d).receiveResult(req, 1, shadowOf(fix).getResultIntent());
		waitFor(() -> text(d, R.id.tv_goodsName).equals("红木"));
		assertEquals("7吨", text(d, R.id.tv_weights));
		assertEquals(2, photos.getChildCount()); // the reloaded photos in place of the earlier ones
		assertEquals("红木", myGoods(u).get(0).getGoodsName());
	}

	@Test
	public void ownerConfirmsABookingOnOrderUpList() {
		User shipper = login("13900000007", 1, true);
		publish(shipper, "粮食");
		int id = myGoods(shipper).get(0).getGoodsID();
		login("13900000008", 0, true);
		book(id);

		// Back as the shipper, entry 30 opens the bookings waiting for confirmation.
		login("13900000007", 1, true);
		OrderUpListActivity up = open(leftMenu(30), OrderUpListActivity.class);
		ListView lv = list(up, 1);
		reply("getUpList", null); // failed pulls end their header and footer
		pull(up, false);
		pull(up, true);
		reply("getUpList", ""); // an empty answer, then a refresh
		pull(up, false);
		// The empty answer empties the list; the restored answer fills it again.
		list(up, 0);
		real("getUpList");
		pull(up, false);
		list(up, 1);
		// A row view is built from the adapter so its buttons act on the current row.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("粮食 13900000008", text(row, R.id.tv_goods) + " " + text(row, R.id.tv_phone));
		reply("getOrderUp", "<html>"); // an unreadable answer to the confirm
		row.findViewById(R.id.btn_up).performClick();
		toast("确认失败，请稍后再试");
		// An unreadable confirm answer keeps the row.
		assertEquals(1, lv.getAdapter().getCount());
		real("getOrderUp");
		row.findViewById(R.id.btn_up).performClick();
		toast("确认成功！");
		assertEquals(0, lv.getAdapter().getCount());
		// Confirming removes the row and turns the order's state to 已确认.
		assertEquals("已确认", myOrders(shipper).get(0).getOrderName());
	}

	@Test
	public void myOrdersListsOrdersMadeAndReceivedWithState() {
		User shipper = login("13900000009", 1, true);
		publish(shipper, "化肥");
		publish(shipper, "纸浆");
		List<GoodsList> goods = myGoods(shipper);
		User owner = login("13900000010", 0, true);
		// Newest first, get(1) is 化肥 and get(0) is 纸浆, so 化肥 is booked first.
		book(goods.get(1).getGoodsID());
		book(goods.get(0).getGoodsID());
		synchronized (server.data) {
			// Confirms the owner's second order, 化肥, directly on the server, with Goods_id left
			// empty.
			server.data.getOrderUp(params("Orders_id", "" + myOrders(owner).get(1).getOrdersID(), "Goods_id", ""));
		}

		// Entry 27 lists the owner's orders with the shipper's phone; the shipper's list shows the
		// same orders with the owner's phone.
		orders(leftMenu(27), "纸浆 待确认 13900000009", "化肥 已确认 13900000009");
		login("13900000009", 1, true);
		MyOrderListActivity mine = orders(leftMenu(27), "纸浆 待确认 13900000010", "化肥 已确认 13900000010");
		reply("getMyOrder", ""); // empty answers, then pulls again
		pull(mine, false);
		pull(mine, false);
		pull(mine, true);
		pull(mine, true);
		real("getMyOrder");
		pull(mine, false);
		list(mine, 2);
	}

	/** Opens MyOrderListActivity and checks each row's goods, state and the other party's phone. */
	private static MyOrderListActivity orders(Intent started, String... rows) {
		MyOrderListActivity mine = open(started, MyOrderListActivity.class);
		ListView lv = list(mine, rows.length);
		for (int i = 0; i < rows.length; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Each expected string is goods name, state and phone joined by spaces, in list order.
			assertEquals(rows[i], text(row, R.id.tv_goods) + " " + text(row, R.id.tv_state) + " " + text(row, R.id.tv_phone));
		}
		return mine;
	}
}
