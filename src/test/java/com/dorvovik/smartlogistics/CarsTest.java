/*
 * Exercises car owners' and shippers' car screens end to end under Robolectric, against the local
 * FreightServer. Each form is opened from the intent the app itself started, filled through its
 * dialogs, area picker and photo chooser, and submitted. What was posted is then read back
 * straight from server.data. Helpers seed cars and read cars and orders by calling the server's
 * handlers while holding server.data's lock. The tests also hold that lock around steps that must
 * happen while uploads are still unanswered. The server lives for the whole class, so each test
 * logs in with its own phone number, and noCars drops earlier cars where list order matters.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dorvovik.smartlogistics.activity.CarDetailActivity;
import com.dorvovik.smartlogistics.activity.CarOrderUpListActivity;
import com.dorvovik.smartlogistics.activity.ChooseAreaActivity;
import com.dorvovik.smartlogistics.activity.FixLongCarActivity;
import com.dorvovik.smartlogistics.activity.FixMyShortCarActivity;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.activity.MapShortCarActivity;
import com.dorvovik.smartlogistics.activity.MyCarDetailActivity;
import com.dorvovik.smartlogistics.activity.MyCarListActivity;
import com.dorvovik.smartlogistics.activity.MyCarOrderListActivity;
import com.dorvovik.smartlogistics.activity.RealseLongCarActivity;
import com.dorvovik.smartlogistics.activity.RealseShortCarActivity;
import com.dorvovik.smartlogistics.activity.ShortCarDetailActivity;
import com.dorvovik.smartlogistics.activity.ShortSendActivity;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.entity.CarDetail;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.global.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import freightserver.Freight;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Car owners' cars: publish, my cars and their edit, orders on cars, short-haul delivery (issue 7). */
public class CarsTest extends AppTestBase {
	/**
	 * The address the forms are expected to fill in by themselves, and the current_position that
	 * publish stores, so stored cars compare equal to it.
	 */
	private static final String PLACE = "江苏省南京市玄武区中山路1号";

	// ---- helpers ----

	private static <T extends Activity> T open(Intent started, Class<T> type) {
		// Fails at once when the app started a different activity than expected, instead of
		// building the wrong screen.
		assertEquals(type.getName(), started.getComponent().getClassName());
		// Built from the started intent so its extras reach the activity.
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** The main screen (server's menus, as the welcome screen stores them) once its fix and code tables are stored. */
	private static MainActivity main() {
		// Must precede MainActivity's creation, because the left menu is built from this stored
		// string; the server's handler returns it as a String.
		AbSharedUtil.putString(context(), "leftMenuInfo", (String) server.data.updateLeftMenu(null));
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Both keys are written by answers to MainActivity's start-up requests, so once they are
		// present those answers have been handled before any menu is tapped.
		waitFor(() -> AbSharedUtil.getString(context(), "longitude") != null && AbSharedUtil.getString(context(), "cartype") != null);
		return m;
	}

	/** Taps the left menu's entry with this MenuID. */
	private static void leftMenu(MainActivity main, int menuId) {
		ExpandableListView menu = main.findViewById(R.id.menu_frame).findViewById(R.id.myListView);
		// Compares every child's id with the MenuID rather than using a fixed position, so the
		// test does not depend on where the server's menu places an entry.
		for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++)
			for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(g); c++)
				if (menu.getExpandableListAdapter().getChildId(g, c) == menuId) {
					// performItemClick takes a flat list position, so the (group, child) pair is
					// packed and converted first; the MenuID is passed as the row id.
					menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
					return;
				}
		throw new AssertionError("no menu " + menuId);
	}

	/** Left menu 7's dialog, one of its choices tapped: the form it starts. */
	private static Intent publishChoice(int choice) {
		// Menu 7 does not start an activity itself; it opens a dialog, and the tapped choice
		// starts the form whose intent is returned.
		MainActivity main = main();
		leftMenu(main, 7);
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	private static String carNo(ListView list, int row) {
		return ((Car) list.getAdapter().getItem(row)).getCarNo();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Waits until the latest toast has this text; an earlier toast with the same text satisfies it
	 * at once.
	 */
	private static void toast(String expected) {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Waits for an exact count, so a list that overshoots never matches and times out after 10
	 * seconds.
	 */
	private static ListView rows(Activity a, int id, int count) {
		ListView lv = a.findViewById(id);
		waitFor(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	/** Taps the camera tile at this position and hands back a photo from the album; its upload is left to answer. */
	private static void album(Activity form, int position) throws Exception {
		((GridView) form.findViewById(R.id.myGrid)).performItemClick(null, position, 0);
		// The album choice makes the form start a request for a result. The URI, distinct per
		// position, is given the JPEG bytes in the shadow resolver, and the result is delivered as
		// if the album answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent req = shadowOf(form).getNextStartedActivityForResult().intent;
		Uri uri = Uri.parse("content://media/external/images/" + position);
		shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg()));
		shadowOf(form).receiveResult(req, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** The plate: the wheels' first region and letter (苏A), then the typed number. */
	private static void plate(Activity form, String number) {
		click(form, R.id.tv_carno);
		// OK is pressed without turning the wheels, so the prefix is whatever the dialog shows
		// first. In the first test, plate(form, "a1234") is stored as 苏A A1234, with a space and
		// an upper-cased number.
		ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
		type(form, R.id.et_carnum, number);
	}

	/** Taps a code field and picks the row at this position of the CarTypeDialog it opens. */
	private static void pick(Activity form, int field, int row) {
		form.findViewById(field).performClick();
		// Checks both the dialog's type and that it is showing, so an older dialog that is still
		// latest is not mistaken for the picker.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CarTypeDialog && ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_carlist)).performItemClick(null, row, 0);
	}

	/** Picks province/city/area (positions) on ChooseAreaActivity, opened by tapping the field, and hands its result back. */
	private static void area(Activity form, int field, int p, int c, int a) {
		form.findViewById(field).performClick();
		Intent req = shadowOf(form).getNextStartedActivityForResult().intent;
		// Each list is clicked in turn, province then city then area, because each selection fills
		// the next list.
		ChooseAreaActivity choose = open(req, ChooseAreaActivity.class);
		((ListView) choose.findViewById(R.id.lv_province)).performItemClick(null, p, 0);
		((ListView) choose.findViewById(R.id.lv_city)).performItemClick(null, c, 0);
		((ListView) choose.findViewById(R.id.lv_area)).performItemClick(null, a, 0);
		click(choose, R.id.btn_right);
		// btn_right makes the chooser set its result; the test hands that result back to the form
		// itself, since the two activities were built separately.
		shadowOf(form).receiveResult(req, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 400x300 RGB JPEG written with javax.imageio.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** The camera tile's chooser, album or camera, hands back a photo; waits until its upload has answered. */
	private static void photo(Activity form, boolean camera) throws Exception {
		((GridView) form.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.choose_cam : R.id.choose_album).performClick();
		Intent req = shadowOf(form).getNextStartedActivityForResult().intent;
		Intent data = new Intent();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.getAction());
			// For the camera the form names the output file in EXTRA_OUTPUT; the test writes the
			// JPEG there and returns an empty intent.
			Files.write(new File(((Uri) req.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg());
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
			data.setData(Uri.parse("content://media/external/images/7"));
			// The bytes are registered under the returned URI so the form can open them through
			// its ContentResolver.
			shadowOf(form.getContentResolver()).registerInputStream(data.getData(), new ByteArrayInputStream(jpeg()));
		}
		shadowOf(form).receiveResult(req, Activity.RESULT_OK, data);
		// car_pic, read by reflection, is the list that fills with one entry per answered upload,
		// so a size of 1 means this upload is done.
		List<?> paths = (List<?>) field(form.getClass(), "car_pic").get(form);
		waitFor(() -> paths.size() == 1);
		// Two grid items: the photo plus the camera tile.
		assertEquals(2, ((GridView) form.findViewById(R.id.myGrid)).getAdapter().getCount());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static Map<String, String> params(String... kv) {
		Map<String, String> p = new HashMap<>();
		// Reads the arguments as key, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return p;
	}

	/** Publishes a car on the server by the path the publish forms post to (a long-haul car unless kv says else). */
	private static void publish(User u, String no, String... kv) {
		// The defaults describe a long-haul car. putAll runs after them, so any kv pair overrides
		// a default: shortCar, for example, passes line_type 0 and blanks the three addresses.
		Map<String, String> p = params("userid", "" + u.getUserID(), "car_no", no, "car_spec", "3", "car_type", "16",
				"line_type", "1", "start_address", "320102", "end_address", "310101", "hope_address", "330102",
				"current_position", PLACE, "remark", "回程车找货", "car_pic", "");
		p.putAll(params(kv));
		synchronized (server.data) {
			// Calls the server's publish handler directly, without HTTP, under the lock that
			// guards server.data.
			server.data.RealseCar(p);
		}
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// getDeclaredField sees only fields declared on that exact class, not inherited ones.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Drops the cars earlier tests of this class published (the server lives for the class). */
	private static void noCars() throws Exception {
		// Clears only Freight's private cars list; users and orders stay.
		synchronized (server.data) {
			((List<?>) field(Freight.class, "cars").get(server.data)).clear();
		}
	}

	/** A short-haul car at this position. */
	private static void shortCar(User u, String no, String lng, String lat, String type) {
		publish(u, no, "line_type", "0", "car_type", type, "dong_jing", lng, "bei_wei", lat, "car_weight", "3",
				"comm_address", "南京市鼓楼区", "end_num", "60", "start_address", "", "end_address", "", "hope_address", "");
	}

	private static List<CarDetail> cars(User u) {
		synchronized (server.data) {
			// A Gson round trip turns the handler's map-based result into typed CarDetail objects.
			return new Gson().fromJson(new Gson().toJson(server.data.getMyCarsList(params("userid", "" + u.getUserID()))),
					new TypeToken<List<CarDetail>>() {}.getType());
		}
	}

	/** What the server keeps of a car, in the order the forms send it. */
	private static String stored(CarDetail c) {
		// Nulls would appear as "null". In the first test the stored string ends in |||0||: empty
		// weight and comm address, end_num 0, and no coordinates.
		return String.join("|", "" + c.getLineType(), c.getCarNo(), c.getCarTypeName(), c.getCarSpecName(), c.getStartAddress(),
				c.getEndAddress(), c.getHopeAddress(), c.getCurrentPosition(), c.getRemark(), c.getCarWeight(), c.getCommAddress(),
				"" + c.getEndNum(), c.getDongJing(), c.getBeiWei());
	}

	private static List<Order> carOrders(User u) {
		synchronized (server.data) {
			return new Gson().fromJson(new Gson().toJson(server.data.getMyCar(params("userid", "" + u.getUserID()))),
					new TypeToken<List<Order>>() {}.getType());
		}
	}

	// ---- jobs ----

	@Test
	public void publishLongHaulCarFromMenuWithPlacesRemarkAndPhoto() throws Exception {
		// In these tests user_type 0 is a car owner and 1 a shipper.
		User u = login("13700000001", 0, true);
		RealseLongCarActivity form = open(publishChoice(R.id.tv_long), RealseLongCarActivity.class);
		assertEquals("1", form.getIntent().getStringExtra("car_type"));
		// The form fills the location field asynchronously, so the test waits before going on.
		waitFor(() -> PLACE.equals(text(form, R.id.et_caraddress)));

		plate(form, "a1234");
		pick(form, R.id.tv_cartype, 1);
		pick(form, R.id.tv_carsize, 3);
		area(form, R.id.tv_start, 0, 0, 0);
		area(form, R.id.tv_destinate, 1, 0, 0);
		area(form, R.id.tv_hope_address, 2, 0, 0);
		// A second hope-address pick is added to the first rather than replacing it, giving the
		// stored hope_address 330102,340103.
		area(form, R.id.tv_hope_address, 3, 0, 0);
		// The first remark preset; its text becomes the stored remark.
		pick(form, R.id.btn_choose, 0);
		photo(form, false);

		click(form, R.id.btn_realse);
		toast(form.getString(R.string.realselong_success));
		assertTrue(form.isFinishing());
		CarDetail c = cars(u).get(0);
		assertEquals("1|苏A A1234|厢式车|4.2米|320102|310101|330102,340103|" + PLACE + "|低价急走|||0||", stored(c));
		// The affix file name is a key in server.data.files, so the photo upload reached the
		// server.
		assertTrue(server.data.files.containsKey(c.getAffix().get(0).getFileName()));
	}

	@Test
	public void aPlateThatIsNotNineLongIsRefused() {
		User u = login("13700000002", 0, true);
		// The same form opened with car_type "2" carries the special-car title.
		RealseLongCarActivity form = open(new Intent(context(), RealseLongCarActivity.class).putExtra("car_type", "2"), RealseLongCarActivity.class);
		assertEquals(form.getString(R.string.realse_spec_cars), text(form, R.id.tv_title));
		plate(form, "A123");
		click(form, R.id.btn_realse);
		// A plate built from A123 is refused.
		assertEquals(form.getString(R.string.realselong_car_no), ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_carnum, "A1234");
		click(form, R.id.btn_realse);
		// With A1234 the plate check passes and the form stops next at the spec, which was never
		// picked.
		assertEquals(form.getString(R.string.perfect_car_spec), ShadowToast.getTextOfLatestToast());
		assertTrue(cars(u).isEmpty());
	}

	@Test
	public void publishShortHaulCarWithHourPositionAndCameraPhoto() throws Exception {
		User u = login("13700000003", 0, true);
		RealseShortCarActivity form = open(publishChoice(R.id.tv_short), RealseShortCarActivity.class);
		waitFor(() -> PLACE.equals(text(form, R.id.et_location)));
		plate(form, "B5678");
		pick(form, R.id.tv_cartype, 4);
		pick(form, R.id.tv_carsize, 1);
		type(form, R.id.et_carweight, "5");
		click(form, R.id.btn_realse);
		// A release without the live location is refused before anything is posted.
		assertEquals(form.getString(R.string.realseshort_longaddress), ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_livelocation, "南京市鼓楼区");
		// The third aging row shows 1小时 and is stored as end_num 60, as the stored string below
		// shows.
		pick(form, R.id.tv_aging, 2);
		assertEquals("1小时", text(form, R.id.tv_aging));
		pick(form, R.id.btn_choose, 3);
		// Reported as mounted before the camera choice, which writes its photo to a file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		photo(form, true);
		synchronized (server.data) { // a second photo still uploading: the release waits for it
			album(form, 1);
			click(form, R.id.btn_realse);
			// Asserted inside the block, while the second upload is still unanswered.
			assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
		}
		List<?> paths = (List<?>) field(RealseShortCarActivity.class, "car_pic").get(form);
		// Two paths: the camera photo and the album photo.
		waitFor(() -> paths.size() == 2);

		click(form, R.id.btn_realse);
		toast(form.getString(R.string.realselong_success));
		CarDetail c = cars(u).get(0);
		assertEquals(2, c.getAffix().size());
		// Addresses are empty for a short-haul car; 118.7969 and 32.0603 are the coordinates the
		// form recorded for its position.
		assertEquals("0|苏A B5678|面包车|2.5米||||" + PLACE + "|求本地货源|5|南京市鼓楼区|60|118.7969|32.0603", stored(c));
		assertTrue(server.data.files.containsKey(c.getAffix().get(0).getFileName()));
	}

	@Test
	public void myCarsPagedThenEditedFromTheirDetail() throws Exception {
		User u = login("13700000004", 0, true);
		// car_pic joins paths with @, which gives this car two photos.
		publish(u, "苏A 10010", "car_pic", "/UploadFiles/car/1.jpg@/UploadFiles/car/2.jpg");
		// Fourteen more long-haul cars (10011 to 10024) plus the short one below make 16 cars.
		for (int i = 11; i < 25; i++) publish(u, "苏A 100" + i);
		shortCar(u, "苏A 20000", "118.80", "32.07", "19");
		RealseLongCarActivity form = open(publishChoice(R.id.tv_long), RealseLongCarActivity.class);
		click(form, R.id.btn_right);
		MyCarListActivity my = open(shadowOf(form).getNextStartedActivity(), MyCarListActivity.class);
		// The first page holds 15 rows, and the next pull brings the 16th. The list is newest
		// first, so the short car published last is row 0 and 10010, published first, is row 15.
		ListView list = rows(my, R.id.mListView, 15);
		pull(my, true);
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("苏A 10010", carNo(list, 15));
		pull(my, true);
		assertEquals("没有数据了哦!", ShadowToast.getTextOfLatestToast());
		assertEquals(16, list.getAdapter().getCount());
		// pull still returns, which shows an empty answer also ends the footer's loading.
		reply("getMyCarsList", ""); // an empty answer, then another pull
		pull(my, true);
		pull(my, true);
		real("getMyCarsList");

		// the long-haul car at the end of the list, with 2 photos: its detail, edited on FixLongCarActivity
		list.performItemClick(null, 15, list.getAdapter().getItemId(15));
		MyCarDetailActivity detail = open(shadowOf(my).getNextStartedActivity(), MyCarDetailActivity.class);
		waitFor(() -> "苏A 10010".equals(text(detail, R.id.tv_carNum)));
		// The sliding view's first child holds one view per photo.
		ViewGroup photos = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
		assertEquals(2, photos.getChildCount());
		assertEquals("回程车找货", text(detail, R.id.tv_content));
		click(detail, R.id.btn_right);
		Intent req = shadowOf(detail).getNextStartedActivityForResult().intent;
		FixLongCarActivity fix = open(req, FixLongCarActivity.class);
		// The edit form splits the stored plate at its space.
		assertEquals("苏A", text(fix, R.id.tv_carno));
		assertEquals("10010", text(fix, R.id.et_carnum));
		assertEquals("4.2米", text(fix, R.id.tv_carsize));
		type(fix, R.id.et_carnum, "54321");
		// A single pick on this form leaves hope_address as 110101 alone, where the publish form
		// appended.
		area(fix, R.id.tv_hope_address, 4, 0, 0);
		click(fix, R.id.btn_realse);
		toast("修改车源成功");
		assertEquals(1, shadowOf(fix).getResultCode());
		// The edit form ends with result code 1, which the test delivers to the detail screen.
		shadowOf(detail).receiveResult(req, 1, shadowOf(fix).getResultIntent());
		waitFor(() -> "苏A 54321".equals(text(detail, R.id.tv_carNum)));
		assertEquals(2, photos.getChildCount()); // the reloaded photos in place of the earlier ones
		// The edited car is still at index 15, so editing did not move it in the list.
		assertEquals("110101", cars(u).get(15).getHopeAddress());

		// the short-haul car at the top: FixMyShortCarActivity
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		MyCarDetailActivity shortDetail = open(shadowOf(my).getNextStartedActivity(), MyCarDetailActivity.class);
		waitFor(() -> "苏A 20000".equals(text(shortDetail, R.id.tv_carNum)));
		click(shortDetail, R.id.btn_right);
		Intent req2 = shadowOf(shortDetail).getNextStartedActivityForResult().intent;
		// The controller is kept so the form can be recreated while the camera is in front.
		ActivityController<FixMyShortCarActivity> fixing = Robolectric.buildActivity(FixMyShortCarActivity.class, req2).setup();
		// a photo from the camera, the form made anew while the camera app is in front
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((GridView) fixing.get().findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		Intent cam = shadowOf(fixing.get()).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg());
		FixMyShortCarActivity fixShort = fixing.recreate().get();
		// The result goes to the recreated instance, so the file named before recreation must
		// still be found for the upload to happen.
		shadowOf(fixShort).callOnActivityResult(3023, Activity.RESULT_OK, new Intent());
		assertEquals("3", text(fixShort, R.id.et_carweight));
		assertEquals("南京市鼓楼区", text(fixShort, R.id.et_livelocation));
		type(fixShort, R.id.et_carweight, "8");
		// The fourth aging row, stored as end_num 120.
		pick(fixShort, R.id.tv_aging, 3);
		synchronized (server.data) { // three more from the album, still uploading: the save waits for them
			for (int i = 1; i < 4; i++) album(fixShort, i);
			click(fixShort, R.id.btn_realse);
			assertEquals("图片正在上传，请稍候", ShadowToast.getTextOfLatestToast());
		}
		List<?> paths = (List<?>) field(FixMyShortCarActivity.class, "car_pic").get(fixShort);
		// Four paths: one from the camera and three from the album.
		waitFor(() -> paths.size() == 4);
		((GridView) fixShort.findViewById(R.id.myGrid)).performItemClick(null, 4, 0); // the camera tile after four
		assertEquals("最多上传四张图片!", ShadowToast.getTextOfLatestToast());
		click(fixShort, R.id.btn_realse);
		toast(fixShort.getString(R.string.realselong_success));
		shadowOf(shortDetail).receiveResult(req2, shadowOf(fixShort).getResultCode(), shadowOf(fixShort).getResultIntent());
		// startsWith leaves the trailing coordinates unchecked.
		assertTrue(stored(cars(u).get(0)).startsWith("0|苏A 20000|面包车|4.2米||||" + PLACE + "|回程车找货|8|南京市鼓楼区|120|"));
		assertEquals(4, cars(u).get(0).getAffix().size());

		// a car no longer on the server: 编辑, before and after its empty answer, opens nothing
		MyCarDetailActivity gone;
		synchronized (server.data) {
			// Opened under the lock, so the detail for the unknown id 99999 has not been answered
			// when 编辑 is tapped.
			gone = open(new Intent(context(), MyCarDetailActivity.class).putExtra("carId", 99999L), MyCarDetailActivity.class);
			while (shadowOf(gone).getNextStartedActivity() != null); // the pickers started above
			click(gone, R.id.btn_right);
		}
		// The loading dialog closing marks the empty answer as handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(gone, R.id.btn_right);
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	@Test
	public void aBookedCarIsConfirmedByItsOwnerAndListedInBothOrderLists() {
		User owner = login("13700000005", 0, true);
		publish(owner, "苏A 30001");
		// The id is widened to long for the carId extra on the next line.
		int carId = cars(owner).get(0).getCarID();
		User shipper = login("13700000006", 1, true);
		CarDetailActivity d = open(new Intent(context(), CarDetailActivity.class).putExtra("carId", (long) carId), CarDetailActivity.class);
		waitFor(() -> "苏A 30001".equals(text(d, R.id.tv_carNum)));
		click(d, R.id.btn_right);
		// The booking appears in the shipper's getMyCar list.
		waitFor(() -> carOrders(shipper).size() == 1);

		Constants.user = owner; // logs in again as the owner, as LoginActivity does
		MyApplication.getInstance().updateLoginParams(owner, true);
		MainActivity main = main();
		leftMenu(main, 26);
		CarOrderUpListActivity up = open(shadowOf(main).getNextStartedActivity(), CarOrderUpListActivity.class);
		ListView list = rows(up, R.id.mListView, 1);
		// pull only returns once the header or footer is hidden again, so it proves that failed
		// loads end them too.
		reply("getUpListCar", null); // failed pulls end their header and footer
		pull(up, false);
		pull(up, true);
		reply("getUpListCar", ""); // an empty answer, then pulls again
		pull(up, false);
		// An empty answer to a refresh clears the rows.
		assertEquals(0, list.getAdapter().getCount());
		real("getUpListCar");
		pull(up, false);
		rows(up, R.id.mListView, 1);
		// The row view is built straight from the adapter; its button acts on row 0 of the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("苏A 30001", ((TextView) row.findViewById(R.id.tv_goods)).getText().toString());
		assertEquals("13700000006", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
		reply("getUpCar", "<html>"); // an unreadable answer to the confirm
		row.findViewById(R.id.btn_up).performClick();
		toast("确认失败，请稍后再试");
		real("getUpCar");
		row.findViewById(R.id.btn_up).performClick();
		toast("确认成功！");
		// The confirmed order leaves the pending list, and the owner's list shows it as confirmed.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("已确认", carOrders(owner).get(0).getOrderName());

		leftMenu(main, 31);
		MyCarOrderListActivity mine = open(shadowOf(main).getNextStartedActivity(), MyCarOrderListActivity.class);
		Order o = (Order) rows(mine, R.id.mListView, 1).getAdapter().getItem(0);
		assertEquals("苏A 30001", o.getGoodsName());
		assertEquals("已确认", o.getOrderName());
		assertEquals("13700000006", o.getUserName());
		reply("getMyCar", ""); // an empty answer, then another pull
		pull(mine, false);
		pull(mine, false);
	}

	@Test
	public void shortHaulCarsNearestFirstFilteredMappedAndBookedFromTheirDetail() throws Exception {
		// Only these three cars may exist, since both row order and counts are asserted.
		noCars();
		User owner = login("13700000007", 0, true);
		shortCar(owner, "苏A 40001", "118.83", "32.08", "16");
		shortCar(owner, "苏A 40002", "118.80", "32.06", "19");
		shortCar(owner, "苏A 40003", "118.81", "32.07", "16");
		login("13700000008", 1, true);
		MainActivity main = main();
		// Menu 6 starts ShortSendActivity directly; that intent is consumed by the assertion, and
		// the list is opened from the btn_zhaoch tap.
		leftMenu(main, 6);
		assertEquals(ShortSendActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.btn_zhaoch);
		ShortSendActivity send = open(shadowOf(main).getNextStartedActivity(), ShortSendActivity.class);
		ListView list = rows(send, R.id.mListView, 3);
		// Nearest first: 40002 at 118.80, 32.06 is first and 40001 at 118.83, 32.08 is last, shown
		// as 4公里.
		assertEquals("苏A 40002", carNo(list, 0));
		assertEquals("苏A 40001", carNo(list, 2));
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("4公里", ((TextView) row.findViewById(R.id.tv_distacne)).getText().toString());

		// type 厢式车 (row 1 of the drop-down)
		click(send, R.id.spinner1);
		waitFor(() -> popup() != null && popup().isShowing());
		PopupWindow w = popup();
		((ListView) w.getContentView().findViewById(R.id.mListView_short)).performItemClick(null, 1, 0);
		assertEquals("厢式车", text(send, R.id.car_type));
		// Only the two type-16 cars remain, 40003 and 40001, and 40003 is nearer so it comes
		// first.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("苏A 40003", carNo(list, 0));

		click(send, R.id.btn_right);
		MapShortCarActivity map = open(shadowOf(send).getNextStartedActivity(), MapShortCarActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// The map shows the filtered cars only; marker 1 is 40001.
		assertEquals(2, baidu.getMarkers().size());
		assertTrue(baidu.performMarkerClick(baidu.getMarkers().get(1)));
		assertEquals("车牌:苏A 40001", text(map, R.id.tv_locationname));

		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		ShortCarDetailActivity d = open(shadowOf(send).getNextStartedActivity(), ShortCarDetailActivity.class);
		waitFor(() -> "苏A 40003".equals(text(d, R.id.tv_carNum)));
		// end_num 60 and car_weight 3 from shortCar, shown with units.
		assertEquals("60分钟", text(d, R.id.tv_aging));
		assertEquals("3吨", text(d, R.id.tv_weight));
		assertEquals("南京市鼓楼区", text(d, R.id.tv_liveddress));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_right).getVisibility());
		click(d, R.id.btn_right);
		toast("车源预定成功！");
		click(d, R.id.btn_right);
		// A second booking of the same car is refused, so the owner still has one order.
		toast("您已经预定过该车源了！");
		assertEquals(1, carOrders(owner).size());
	}

	@Test
	public void aDistanceFilterLeavesAFarCarOutAndPagesAppendOnce() throws Exception {
		noCars();
		User owner = login("13700000009", 0, true);
		// Far from the rest and published first, so it lands on the second page, at row 15.
		shortCar(owner, "苏A 50000", "118.50", "32.30", "16");
		for (int i = 10; i < 25; i++) shortCar(owner, "苏A 500" + i, "118.80", "32.06", "16");
		MainActivity main = main();
		click(main, R.id.btn_zhaoch);
		ShortSendActivity send = open(shadowOf(main).getNextStartedActivity(), ShortSendActivity.class);
		ListView list = rows(send, R.id.mListView, 15);
		reply("getShortCarsList", null); // a failed page is asked for again
		pull(send, true);
		real("getShortCarsList");
		pull(send, true);
		// After the failed page and its retry there are 16 rows, so the second page was appended
		// once, not twice.
		assertEquals(16, list.getAdapter().getCount());
		assertEquals("苏A 50000", carNo(list, 15));
		reply("getShortCarsList", ""); // an empty answer, then a refresh
		pull(send, false);
		// An empty answer to a refresh empties the list.
		assertEquals(0, list.getAdapter().getCount());
		real("getShortCarsList");
		pull(send, false);
		rows(send, R.id.mListView, 15);

		click(send, R.id.spinner3);
		PopupWindow w = popup();
		((ListView) w.getContentView().findViewById(R.id.mListView_short)).performItemClick(null, 2, 0);
		// The third distance row, 5公里, leaves the far car out, so 15 rows remain.
		assertEquals("5公里", text(send, R.id.car_scope));
		waitFor(() -> list.getAdapter().getCount() == 15);
		for (int i = 0; i < 15; i++) assertFalse("苏A 50000".equals(carNo(list, i)));
	}
}
