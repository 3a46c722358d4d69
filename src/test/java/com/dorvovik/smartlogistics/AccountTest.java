/*
 * Robolectric tests of the account flows. They drive the real activities through their view ids
 * and check both the screens and the state of a test server whose data object (server.data) is
 * called directly in the same process. Helpers at the top open activities, pop the next started
 * intent, type into fields, pick from the right-hand menu and the area picker, and supply real
 * JPEGs for photo uploads; each test then walks one flow from start to end. Every read of
 * server.data holds its lock, and one test holds that lock on purpose so a photo upload stays
 * pending. Native graphics mode and the AlbumBitmaps shadow let photos decode as real images.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.*;

import com.ab.util.AbSharedUtil;
import com.ab.view.wheel.AbWheelView;
import com.dorvovik.smartlogistics.activity.*;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.dialog.CarTypeDialog;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Accounts (issue 5): register, log in, stay logged in, log out, recover/change the password, profiles, my account. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AccountTest.AlbumBitmaps.class)
public class AccountTest extends AppTestBase {
	/**
	 * Password that serverRegister gives every account it creates; tests log in with it to show
	 * that an old password still works or no longer does.
	 */
	private static final String PWD = "abc123";
	/**
	 * Intent of the profile form that mainAskingProfile saw started, kept so the test can open
	 * that form itself.
	 */
	private Intent formIntent;

	/**
	 * setup runs the activity through create, start and resume, so its views and listeners exist
	 * before the test clicks anything.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Pops the next activity started for a result and asserts its target class and request code;
	 * each call consumes one entry, so the next call sees the following start.
	 */
	private static IntentForResult forResult(Activity from, Class<?> c, int req) {
		IntentForResult f = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(c.getName(), f.intent.getComponent().getClassName());
		assertEquals(req, f.requestCode);
		return f;
	}

	/**
	 * Same as forResult for plain starts: it consumes the next started intent and checks that it
	 * targets the given class.
	 */
	private static Intent started(Activity from, Class<?> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void type(Activity a, Object... idText) {
		// Arguments alternate view id and text, e.g. type(a, R.id.et_pw, "abc123") fills one
		// field; this also fills picker fields such as tv_carno directly, without opening their
		// dialogs.
		for (int i = 0; i < idText.length; i += 2) ((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
	}

	private static void toastIs(String s) {
		// Passes as soon as the newest toast has exactly this text, so an identical toast left
		// from an earlier step also passes; one test resets toasts for that reason.
		waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String str(int id) {
		return context().getString(id);
	}

	/** What the server holds for the phone (null if none), asserting the fields given: field, value... */
	private static JsonObject held(String phone, String... kv) {
		// Users are matched by UserName, and the first match is returned; each field pair is
		// compared as a string, so numbers are given as text, e.g. "State", "1".
		synchronized (server.data) {
			for (Object o : server.data.users.values()) {
				// Gson turns whatever user object the server keeps into JSON, so fields are read
				// by their serialized names such as UserName or Affix.
				JsonObject u = new Gson().toJsonTree(o).getAsJsonObject();
				if (!u.get("UserName").getAsString().equals(phone)) continue;
				for (int i = 0; i < kv.length; i += 2) assertEquals(kv[i], kv[i + 1], u.get(kv[i]).getAsString());
				return u;
			}
			return null;
		}
	}

	/**
	 * Calls a server data method directly with request parameters built from name/value pairs,
	 * under the data lock, and returns its answer as JSON; tests use it to set up or inspect state
	 * without going through the app.
	 */
	private static JsonObject srv(Function<Map<String, String>, Object> path, String... kv) {
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		synchronized (server.data) {
			return new Gson().toJsonTree(path.apply(p)).getAsJsonObject();
		}
	}

	private static int serverLogin(String phone, String pwd) {
		// A UserID above 0 means the login was accepted; after a password change the old password
		// reads back as 0.
		return srv(server.data::userLogin, "user_name", phone, "password", pwd).get("UserID").getAsInt();
	}

	private static void serverRegister(String phone, int role) {
		// Creates an account with PWD; the role goes in as text, e.g. 2 becomes "2".
		srv(server.data::userRegister, "user_name", phone, "password", PWD, "user_type", "" + role);
	}

	private static int code(String phone) {
		synchronized (server.data) {
			// Gives the last code the server sent to that phone, so call it only after a code was
			// requested for it.
			return server.data.codesSent.get(phone);
		}
	}

	/** Whether the screen's progress dialog is up. */
	private static boolean busy(Activity a) {
		// Reads the private mProgressDialog field by reflection; a screen that never created one
		// counts as not busy.
		Dialog d = ReflectionHelpers.getField(a, "mProgressDialog");
		return d != null && d.isShowing();
	}

	private static boolean pref(String key) {
		// Unset keys read as false, so a removed flag and a flag set to false look the same.
		return AbSharedUtil.getBoolean(context(), key, false);
	}

	private static View right(Activity main, int id) {
		// Looks ids up only inside the right-hand menu frame, menu_frame2, and not in the whole
		// window.
		return main.findViewById(R.id.menu_frame2).findViewById(id);
	}

	private static String rightText(Activity main, int id) {
		return ((TextView) right(main, id)).getText().toString();
	}

	private static void rightMenu(Activity main, int menuId) {
		ExpandableListView l = (ExpandableListView) right(main, R.id.myListView);
		// Walks every group and child of the right menu's expandable list to find the child whose
		// adapter id equals menuId. It then clicks that child at its flat position, and fails if
		// no child has that id. The flat position is computed from the packed child position
		// because it depends on which groups are expanded.
		for (int g = 0; g < l.getExpandableListAdapter().getGroupCount(); g++)
			for (int c = 0; c < l.getExpandableListAdapter().getChildrenCount(g); c++)
				if (l.getExpandableListAdapter().getChildId(g, c) == menuId) {
					l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), menuId);
					return;
				}
		throw new AssertionError("no menu " + menuId);
	}

	private static ActivityController<MainActivity> main() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> true);
		return c;
	}

	private static void itemClick(AdapterView<?> v, int pos) {
		// Passes the row's own item id along with the click, as a real tap would, for listeners
		// that read the id.
		v.performItemClick(null, pos, v.getAdapter().getItemId(pos));
	}

	/** Picks province/city(/area) positions in ChooseAreaActivity and hands its result back. */
	private static void chooseArea(Activity caller, int req, int... picks) {
		// The caller must have started the area screen with request code req. One row is clicked
		// per list, in the order province, city, area, so two picks stop at the city; e.g. (0, 2)
		// picks the first province's third city.
		IntentForResult f = forResult(caller, ChooseAreaActivity.class, req);
		ChooseAreaActivity ca = open(ChooseAreaActivity.class, f.intent);
		int[] lists = { R.id.lv_province, R.id.lv_city, R.id.lv_area };
		for (int k = 0; k < picks.length; k++) itemClick((AdapterView<?>) ca.findViewById(lists[k]), picks[k]);
		click(ca, R.id.btn_right);
		// The area screen must finish with result 8, and the caller is handed exactly that code
		// and the screen's result data.
		assertEquals(8, shadowOf(ca).getResultCode());
		shadowOf(caller).receiveResult(f.intent, 8, shadowOf(ca).getResultIntent());
	}

	/** A real 60x40 JPEG from the album (content Uri) or the camera (its output file); waits for the upload's answer in picsField. */
	private static void photo(Activity form, boolean album, String picsField) throws IOException {
		// A solid 60x40 bitmap compressed to JPEG at quality 90; assertPhotoKept later decodes the
		// stored bytes and expects the same size.
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		AdapterView<?> grid = form.findViewById(R.id.myGrid);
		// Clicking the first grid cell opens the dialog that chooses between album and camera.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(album ? R.id.choose_album : R.id.choose_cam).performClick();
		IntentForResult f = shadowOf(form).getNextStartedActivityForResult();
		Intent data = null;
		// For the album, the Uri's content is served by the shadow content resolver, so the form
		// reads real JPEG bytes; for the camera, the bytes go into the file the form asked the
		// camera to fill, and the result carries no data.
		if (album) {
			assertEquals(Intent.ACTION_GET_CONTENT, f.intent.getAction());
			data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
			shadowOf(context().getContentResolver()).registerInputStreamSupplier(data.getData(),
					() -> new ByteArrayInputStream(jpeg.toByteArray()));
		} else {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, f.intent.getAction());
			Uri out = f.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.write(Paths.get(out.getPath()), jpeg.toByteArray());
		}
		shadowOf(form).receiveResult(f.intent, Activity.RESULT_OK, data);
		// Once the picked photo is added, the grid holds two cells.
		assertEquals(2, grid.getAdapter().getCount());
		// The upload runs in the background; the form's list field named picsField gets its one
		// entry only when the server's answer arrives.
		waitFor(() -> ReflectionHelpers.<List<?>>getField(form, picsField).size() == 1);
	}

	/** The server keeps the one photo, a JPEG, under the path it answered. */
	private static void assertPhotoKept(JsonObject u) {
		assertEquals(1, u.getAsJsonArray("Affix").size());
		// The affix's FileName is the key under which the server stored the uploaded bytes;
		// decoding them back to 60x40 shows that a real image arrived.
		String path = u.getAsJsonArray("Affix").get(0).getAsJsonObject().get("FileName").getAsString();
		byte[] jpg;
		synchronized (server.data) {
			jpg = server.data.files.get(path);
		}
		Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
		assertEquals(60, b.getWidth());
		assertEquals(40, b.getHeight());
	}

	/** A logged-in user (auto-login) with no profile: the right menu's "my account" opens the role's form. */
	private ActivityController<MainActivity> mainAskingProfile(String phone, int role, Class<?> form) {
		// Sets autologin so the main screen loads the user by itself, then opens menu item 17 and
		// expects the role's form started for result 2.
		login(phone, role, false);
		AbSharedUtil.putBoolean(context(), "autologin", true);
		ActivityController<MainActivity> m = main();
		rightMenu(m.get(), 17);
		formIntent = forResult(m.get(), form, 2).intent;
		return m;
	}

	/** The reviewed profile counts: back on the main screen, auto-login reloads the user and "my account" opens. */
	private static Intent approvedOnReturn(ActivityController<MainActivity> m, String phone) {
		// Asserts that the server already holds State 1 for the user once the profile was sent.
		held(phone, "State", "1");
		// Taking the main screen through stop, restart and resume triggers its reload on return;
		// the wait then checks that Constants.user carries this phone with State 1.
		m.pause().stop().restart().start().resume();
		waitFor(() -> Constants.user.getUserName().equals(phone) && Constants.user.getState() == 1);
		rightMenu(m.get(), 17);
		return started(m.get(), UserInfoActvity.class);
	}

	/** My account from the right menu, once the first start has imported the code tables and areas. */
	private static UserInfoActvity myAccount(MainActivity m) {
		// Waits until the carspec preference is stored and importing has ended, so the account
		// screen has the code tables it reads.
		waitFor(() -> AbSharedUtil.getString(context(), "carspec") != null && !importing());
		rightMenu(m, 17);
		UserInfoActvity info = open(UserInfoActvity.class, started(m, UserInfoActvity.class));
		// The user name field is filled only once the account data has loaded, so its text marks
		// the screen as ready.
		waitFor(() -> text(info, R.id.tv_userName).length() > 0);
		return info;
	}

	/** Robolectric's MediaStore.Images.Media.getBitmap answers a blank bitmap; this runs Android's own, reading the content. */
	@Implements(MediaStore.Images.Media.class)
	public static class AlbumBitmaps {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
			// The reflector's @Direct binding calls the real MediaStore method instead of this
			// shadow, so it cannot loop back into itself.
			return reflector(Real.class).getBitmap(cr, url);
		}

		@ForType(MediaStore.Images.Media.class)
		interface Real {
			@Static @Direct Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException;
		}
	}

	/**
	 * The login screen's right button starts registration for result 1. A code one higher than the
	 * one sent is refused and leaves no user on the server. The right code finishes the screen
	 * with result 1, stores the user with type 1 (the goods-owner button was chosen) and lets it
	 * log in, and the phone is handed back into the login field.
	 */
	@Test
	public void registerFromLoginScreenRefusesAWrongCodeThenGivesThePhoneBack() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.btn_right);
		IntentForResult f = forResult(login, RegisterActivity.class, 1);
		RegisterActivity reg = open(RegisterActivity.class, f.intent);
		type(reg, R.id.et_username, "13900000001");
		click(reg, R.id.btn_request);
		toastIs(str(R.string.register_success_code));
		reg.findViewById(R.id.rb_goodsMaster).performClick();
		// Adding 1 to the sent code makes sure the code is wrong.
		type(reg, R.id.et_passwd, "pass77", R.id.et_code, "" + (code("13900000001") + 1));
		click(reg, R.id.btn_registe);
		toastIs(str(R.string.register_error_code));
		assertNull(held("13900000001"));
		type(reg, R.id.et_code, "" + code("13900000001"));
		click(reg, R.id.btn_registe);
		waitFor(reg::isFinishing);

		assertEquals(1, shadowOf(reg).getResultCode());
		held("13900000001", "UserType", "1");
		assertTrue(serverLogin("13900000001", "pass77") > 0);
		shadowOf(login).receiveResult(f.intent, 1, shadowOf(reg).getResultIntent());
		assertEquals("13900000001", text(login, R.id.et_admin));
	}

	/**
	 * A phone already on the server gets no code. A code of 0 for a phone that was never sent one
	 * is refused. Once the user check is made to fail, registering and requesting a code each show
	 * their own failure toast, and no progress dialog is left up.
	 */
	@Test
	public void registerRefusesATakenPhone() {
		serverRegister("13900000002", 0);
		RegisterActivity reg = open(RegisterActivity.class, null);
		type(reg, R.id.et_username, "13900000002");
		click(reg, R.id.btn_request);
		toastIs(str(R.string.register_user_exist));
		synchronized (server.data) {
			assertFalse(server.data.codesSent.containsKey("13900000002"));
		}
		// 0 is no code when none was requested
		type(reg, R.id.et_username, "13900000003", R.id.et_passwd, "pass77", R.id.et_code, "0");
		click(reg, R.id.btn_registe);
		toastIs(str(R.string.register_error_code));
		click(reg, R.id.btn_request);
		toastIs(str(R.string.register_success_code));
		// the user check fails: the dialog goes and the failure shows, also when asking for a code
		reply("isUserExsit", null);
		type(reg, R.id.et_code, "" + code("13900000003"));
		click(reg, R.id.btn_registe);
		toastIs(str(R.string.register_fail));
		assertFalse(busy(reg));
		click(reg, R.id.btn_request);
		toastIs(str(R.string.register_fail_code));
		assertNull(held("13900000003"));
	}

	/**
	 * The right menu's header opens login for result 0. Logging in with auto-login ticked stores
	 * cookieId, the cookieRemember, autologin and islogin flags and Constants.user. It also sets
	 * the push alias to the phone and a tag equal to the role, and back on the main screen the
	 * menu shows the name and the label for type 2.
	 */
	@Test
	public void loginFromRightMenuStoresTheLoginAndTicks() {
		serverRegister("13900000011", 2);
		MainActivity m = main().get();
		right(m, R.id.rl_content).performClick();
		IntentForResult f = forResult(m, LoginActivity.class, 0);
		LoginActivity login = open(LoginActivity.class, f.intent);
		type(login, R.id.et_admin, "13900000011", R.id.et_pw, PWD);
		click(login, R.id.cb_autologin);
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);

		User u = (User) shadowOf(login).getResultIntent().getSerializableExtra("user");
		assertEquals(0, shadowOf(login).getResultCode());
		assertTrue(u.getUserID() > 0);
		assertEquals(u.getUserID(), AbSharedUtil.getInt(context(), "cookieId"));
		assertTrue(pref("cookieRemember") && pref("autologin") && pref("islogin"));
		assertEquals(u.getUserID(), Constants.user.getUserID());
		waitFor(() -> "13900000011".equals(JPushInterface.getAlias()));
		assertTrue(JPushInterface.getTags().contains("2"));

		shadowOf(m).receiveResult(f.intent, 0, shadowOf(login).getResultIntent());
		assertEquals("13900000011", rightText(m, R.id.tv_name));
		assertEquals("物流公司", rightText(m, R.id.tv_role));
	}

	/**
	 * Each row holds a phone, a password and the expected toast; after every case the screen stays
	 * open and islogin stays unset.
	 */
	@Test
	public void loginToastsWrongPasswordUnknownUserAndDisabledUser() {
		serverRegister("13900000012", 0);
		serverRegister("13900000013", 0);
		synchronized (server.data) {
			server.data.disable("13900000013");
		}
		LoginActivity login = open(LoginActivity.class, null);
		String[][] cases = { { "13900000012", "wrong1", "密码错误！" }, { "13900000099", PWD, "用户名不存在！" },
				{ "13900000013", PWD, "该用户被禁用！" } };
		for (String[] c : cases) {
			type(login, R.id.et_admin, c[0], R.id.et_pw, c[1]);
			click(login, R.id.btn_login);
			toastIs(c[2]);
		}
		reply("userLogin", ""); // an empty answer is a failed login
		click(login, R.id.btn_login);
		toastIs("登录失败！可能原因：请求错误");
		assertFalse(login.isFinishing());
		assertFalse(pref("islogin"));
	}

	/**
	 * Auto-login alone brings the saved user back after a cold start. Once the password has
	 * changed on the server, returning to the main screen makes the reload fail. That clears
	 * autologin and islogin and starts login with remember still ticked, where logging in with the
	 * new password stores it as cookiePassword.
	 */
	@Test
	public void autoLoginOnStartAndBackToLoginAfterPasswordChangedOnServer() {
		User u = login("13900000021", 1, true);
		AbSharedUtil.putBoolean(context(), "autologin", true);
		AbSharedUtil.putBoolean(context(), "islogin", false); // auto-login alone counts as logged in
		Constants.user = null; // as after the app was closed
		ActivityController<MainActivity> m = main();
		waitFor(() -> Constants.user != null);
		assertEquals(u.getUserID(), Constants.user.getUserID());
		assertEquals("13900000021", rightText(m.get(), R.id.tv_name));
		right(m.get(), R.id.rl_content).performClick();
		started(m.get(), UserInfoActvity.class);

		// Changes the password on the server directly, with a fresh code, while the app still
		// holds the old one.
		srv(server.data::requestCode, "user_name", "13900000021");
		srv(server.data::getBackPwd, "user_name", "13900000021", "new_pwd", "new456", "code", "" + code("13900000021"));
		// Coming back to the main screen makes it log in again with the stored password, which now
		// fails.
		m.pause().stop().restart().start().resume();
		toastIs(str(R.string.error_passwd));
		assertFalse(pref("autologin") || pref("islogin"));
		LoginActivity login = open(LoginActivity.class, started(m.get(), LoginActivity.class));
		assertTrue(((CheckBox) login.findViewById(R.id.cb_remember)).isChecked());
		type(login, R.id.et_pw, "new456");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertTrue(pref("cookieRemember"));
		assertEquals("new456", AbSharedUtil.getString(context(), "cookiePassword"));
	}

	/**
	 * Confirming the exit dialog clears Constants.user, cookieId and islogin, and the menu shows
	 * the logged-out name. The account item (17) then asks for login with request 0.
	 */
	@Test
	public void logoutFromRightMenuThenMyAccountAsksForLogin() {
		login("13900000031", 0, true);
		MainActivity m = main().get();
		assertEquals(View.VISIBLE, right(m, R.id.iv_exit).getVisibility());
		right(m, R.id.iv_exit).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);

		assertNull(Constants.user);
		assertEquals(0, AbSharedUtil.getInt(context(), "cookieId"));
		assertFalse(pref("islogin"));
		assertEquals("未登录", rightText(m, R.id.tv_name));
		rightMenu(m, 17);
		forResult(m, LoginActivity.class, 0);
	}

	@Test
	public void recoverPasswordFromLoginLinkThenOnlyTheNewOneWorks() {
		serverRegister("13900000041", 1);
		AbSharedUtil.putBoolean(context(), "autologin", true); // ticked earlier, kept untouched
		LoginActivity login = open(LoginActivity.class, null);
		// The link text carries a ClickableSpan, so the test fetches the first span and clicks it
		// directly.
		TextView link = login.findViewById(R.id.tv_getbackpwd);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		IntentForResult f = forResult(login, GetBackPwdActivity.class, 1);
		GetBackPwdActivity g = open(GetBackPwdActivity.class, f.intent);
		type(g, R.id.et_username, "13900000041");
		click(g, R.id.btn_request);
		toastIs(str(R.string.register_success_code));
		type(g, R.id.et_passwd, "back99", R.id.et_code, "" + code("13900000041"));
		click(g, R.id.btn_registe);
		waitFor(g::isFinishing);
		assertEquals(1, shadowOf(g).getResultCode());

		// Recovery hands the phone back into the login field; the old password is then refused,
		// the new one is accepted, and the autologin flag set beforehand is still on.
		shadowOf(login).receiveResult(f.intent, 1, shadowOf(g).getResultIntent());
		assertEquals("13900000041", text(login, R.id.et_admin));
		type(login, R.id.et_pw, PWD);
		click(login, R.id.btn_login);
		toastIs("密码错误！");
		type(login, R.id.et_pw, "back99");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals("13900000041", Constants.user.getUserName());
		assertTrue(pref("autologin"));
	}

	/**
	 * A code sent to one phone does not reset another phone's password, which still logs in with
	 * PWD. A failing user check also ends in the failure toast with no progress dialog left up.
	 */
	@Test
	public void recoverRefusesTheCodeOfAnotherPhoneAndReportsAFailedCheck() {
		serverRegister("13900000042", 1);
		serverRegister("13900000043", 1);
		GetBackPwdActivity g = open(GetBackPwdActivity.class, null);
		type(g, R.id.et_username, "13900000042");
		click(g, R.id.btn_request);
		toastIs(str(R.string.register_success_code));
		type(g, R.id.et_username, "13900000043", R.id.et_passwd, "back99", R.id.et_code, "" + code("13900000042"));
		click(g, R.id.btn_registe);
		toastIs("修改密码失败！");
		assertTrue(serverLogin("13900000043", PWD) > 0);
		reply("isUserExsit", null);
		// Cleared so that toastIs cannot pass on the identical toast left from the first attempt.
		ShadowToast.reset();
		click(g, R.id.btn_registe);
		toastIs("修改密码失败！");
		assertFalse(busy(g));
	}

	/**
	 * A wrong old password is refused and the server keeps PWD. The right one changes it, ends the
	 * session (cookieId 0) and starts login; afterwards the server refuses PWD (0) and accepts the
	 * new password.
	 */
	@Test
	public void changePasswordFromMyAccountRefusesAWrongOldOne() {
		login("13900000051", 1, true);
		UserInfoActvity info = myAccount(main().get());
		click(info, R.id.btn_right);
		ChangePwActivity c = open(ChangePwActivity.class, started(info, ChangePwActivity.class));
		type(c, R.id.et_oldpw, "wrong1", R.id.et_newpw, "chg321", R.id.et_newpw2, "chg321");
		click(c, R.id.btn_ok);
		toastIs("原始密码错误！");
		assertTrue(serverLogin("13900000051", PWD) > 0);

		type(c, R.id.et_oldpw, PWD);
		click(c, R.id.btn_ok);
		waitFor(c::isFinishing);
		toastIs("修改密码成功！");
		started(c, LoginActivity.class);
		assertEquals(0, AbSharedUtil.getInt(context(), "cookieId"));
		assertEquals(0, serverLogin("13900000051", PWD));
		assertTrue(serverLogin("13900000051", "chg321") > 0);
	}

	/**
	 * The car owner's plate prefix comes from the wheel dialog set to the region 苏, and the type
	 * and size come from their list dialogs at row 2; a camera photo is attached. The server
	 * stores the plate as the prefix, a space and the number, with codes for the type and the
	 * spec.
	 */
	@Test
	public void carOwnerCompletesProfileWithPlateTypeSpecAndCameraPhoto() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> m = mainAskingProfile("13900000061", 0, PerfectCarActivity.class);
		PerfectCarActivity form = open(PerfectCarActivity.class, formIntent);

		click(form, R.id.tv_carno);
		Dialog wheels = ShadowDialog.getLatestDialog();
		AbWheelView w1 = wheels.findViewById(R.id.wheelView1);
		// Steps the first wheel item by item until it shows 苏; the second wheel's current letter
		// then completes the expected prefix.
		for (int i = 0; !"苏".equals(w1.getCurrentItemValue()); i++) w1.setCurrentItem(i);
		String prefix = "苏" + ((AbWheelView) wheels.findViewById(R.id.wheelView2)).getCurrentItemValue();
		wheels.findViewById(R.id.okBtn).performClick();
		assertEquals(prefix, text(form, R.id.tv_carno));
		type(form, R.id.et_carnum, "12345");
		for (int picker : new int[] { R.id.tv_cartype, R.id.tv_carsize }) {
			click(form, picker);
			// Waits for a showing CarTypeDialog before reading its list, since each picker opens a
			// fresh dialog.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof CarTypeDialog && ShadowDialog.getLatestDialog().isShowing());
			AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_carlist);
			itemClick(list, 2);
			assertEquals(((CarType) list.getAdapter().getItem(2)).getText(), text(form, picker));
		}
		type(form, R.id.et_name, "李四", R.id.et_licence, "320102199001011234", R.id.tv_address, "南京市玄武区");
		photo(form, false, "user_pic");
		click(form, R.id.btn_realse);
		waitFor(form::isFinishing);

		assertEquals(2, shadowOf(form).getResultCode());
		// position 2 after "不限制": the second type (CodeID 17) and spec (CodeID 2)
		assertPhotoKept(held("13900000061", "CarNo", prefix + " 12345", "TrueName", "李四", "DrivingNo", "320102199001011234",
				"CarType", "17", "CarSpec", "2", "Address", "南京市玄武区"));
		approvedOnReturn(m, "13900000061");
	}

	/**
	 * Picking the first province, city and area shows their three names joined by dashes, while
	 * the server stores the area's code 320102; the album photo then uploads just as the camera
	 * photo does.
	 */
	@Test
	public void shipperCompletesProfileWithAreaPickerAndAlbumPhoto() throws IOException {
		ActivityController<MainActivity> m = mainAskingProfile("13900000062", 1, PerfectGoodsActivity.class);
		PerfectGoodsActivity form = open(PerfectGoodsActivity.class, formIntent);
		type(form, R.id.et_cpname, "南京货运", R.id.et_name, "王五", R.id.et_phone, "13900000062");
		click(form, R.id.tv_address);
		chooseArea(form, 7, 0, 0, 0);
		assertEquals("江苏省-南京市-玄武区", text(form, R.id.tv_address));
		photo(form, true, "goods_pic");
		click(form, R.id.btn_realse);
		waitFor(form::isFinishing);

		assertEquals(2, shadowOf(form).getResultCode());
		assertPhotoKept(held("13900000062", "CompanyName", "南京货运", "TrueName", "王五", "Mobile", "13900000062", "Address", "320102"));
		approvedOnReturn(m, "13900000062");
	}

	/**
	 * The start line stops at the city (request 10, picks 0 and 0), and the special line stops at
	 * the third city of the first province (request 11). The server keeps a code and a name for
	 * each line.
	 */
	@Test
	public void logisticsCompanyCompletesProfileWithLinesAndPhoto() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> m = mainAskingProfile("13900000063", 2, PerfectLogisticsActivity.class);
		PerfectLogisticsActivity form = open(PerfectLogisticsActivity.class, formIntent);
		type(form, R.id.et_cpname, "宁苏物流", R.id.et_landline, "02584000000", R.id.et_mobile, "13900000063", R.id.et_contact, "赵六");
		type(form, R.id.et_cpaddress, "南京市中山路1号");
		click(form, R.id.tv_starts);
		chooseArea(form, 10, 0, 0);
		click(form, R.id.tv_line);
		chooseArea(form, 11, 0, 2);
		photo(form, false, "user_pic");
		click(form, R.id.btn_realse);
		waitFor(form::isFinishing);

		assertPhotoKept(held("13900000063", "CompanyName", "宁苏物流", "CompanyTel", "02584000000", "TrueName", "赵六", "Address",
				"南京市中山路1号", "FromLine", "320100", "FromLineName", "南京市", "SpecialLine", "320500", "SpecialName", "苏州市"));
		UserInfoActvity info = open(UserInfoActvity.class, approvedOnReturn(m, "13900000063"));
		waitFor(() -> text(info, R.id.tv_address).length() > 0);
		assertEquals("南京市中山路1号", text(info, R.id.tv_address)); // a typed address shows as is
	}

	/**
	 * With getUserInfo answering empty, the account screen shows its no-data toast and takes its
	 * progress dialog down. Once the real route is back, the goods owner's stored profile shows,
	 * with code 320102 shown as its area name and the plate row hidden. The edit button opens the
	 * role's form already filled, and saving a new company name keeps the area code.
	 */
	@Test
	public void myAccountShowsTheUserAndEditsTheProfileOfTheRole() {
		User u = login("13900000071", 1, true);
		reply("getUserInfo", "");
		UserInfoActvity none = open(UserInfoActvity.class, null);
		toastIs("没有查到数据！");
		assertFalse(busy(none));
		real("getUserInfo");
		srv(server.data::perfectInfo, "userid", "" + u.getUserID(), "company_name", "老货主", "mobile", "13900000072",
				"address", "320102", "true_name", "钱七");
		UserInfoActvity info = myAccount(main().get());
		assertEquals("老货主", text(info, R.id.tv_cpname));
		assertEquals("钱七", text(info, R.id.tv_userName));
		assertEquals("13900000072", text(info, R.id.tv_telnum));
		assertEquals("玄武区", text(info, R.id.tv_address));
		assertEquals(View.GONE, info.findViewById(R.id.rl_carno).getVisibility());

		click(info, R.id.btn_right);
		started(info, ChangePwActivity.class);
		click(info, R.id.btn_fix);
		Intent edit = started(info, PerfectGoodsActivity.class);
		PerfectGoodsActivity form = open(PerfectGoodsActivity.class, edit);
		assertEquals("老货主", text(form, R.id.et_cpname));
		assertEquals("玄武区", text(form, R.id.tv_address));
		type(form, R.id.et_cpname, "新货主");
		click(form, R.id.btn_realse);
		waitFor(form::isFinishing);
		held("13900000071", "CompanyName", "新货主", "Address", "320102");
	}

	/**
	 * A car owner with only an address: the edit form leaves the plate number empty and shows the
	 * area name. After the fields are typed directly, the saved plate joins prefix and number with
	 * a space, and the address code stays.
	 */
	@Test
	public void carOwnerWithoutPlateEditsTheProfileKeepingTheRegionCode() {
		User u = login("13900000064", 0, true);
		srv(server.data::perfectInfo, "userid", "" + u.getUserID(), "address", "320102");
		UserInfoActvity info = myAccount(main().get());
		click(info, R.id.btn_fix);
		PerfectCarActivity form = open(PerfectCarActivity.class, started(info, PerfectCarActivity.class));
		assertEquals("", text(form, R.id.et_carnum));
		assertEquals("玄武区", text(form, R.id.tv_address));
		type(form, R.id.tv_carno, "苏A", R.id.et_carnum, "12345", R.id.tv_cartype, "平板车", R.id.tv_carsize, "3.1米",
				R.id.et_licence, "320102199001011234");
		click(form, R.id.btn_realse);
		waitFor(form::isFinishing);
		held("13900000064", "CarNo", "苏A 12345", "Address", "320102");
	}

	/** Edit: the saved lines stay with new picks added, reset drops them; a camera photo survives a recreate; no sending while it uploads. */
	@Test
	public void logisticsEditKeepsSavedLinesAndAPhotoTakenAcrossARecreate() throws IOException {
		// Mounted external storage lets the form hand the camera an output file for the photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		User u = login("13900000065", 2, true);
		srv(server.data::perfectInfo, "userid", "" + u.getUserID(), "company_name", "宁苏物流", "mobile", "13900000065", "address",
				"南京市中山路1号", "from_line", "320100", "fromline_name", "南京市", "special_line", "320500", "special_name", "苏州市");
		UserInfoActvity info = myAccount(main().get());
		click(info, R.id.btn_fix);
		Intent edit = started(info, PerfectLogisticsActivity.class);
		ActivityController<PerfectLogisticsActivity> c = Robolectric.buildActivity(PerfectLogisticsActivity.class, edit).setup();
		((AdapterView<?>) c.get().findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		IntentForResult cam = shadowOf(c.get()).getNextStartedActivityForResult();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Files.write(Paths.get(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg.toByteArray());
		// Recreating the activity before the camera answers checks that the new instance still
		// knows the photo file the old one asked for.
		c.recreate();
		PerfectLogisticsActivity form = c.get();
		// Holding the server lock keeps the upload from being answered, so sending is refused with
		// the wait toast.
		synchronized (server.data) { // the photo still uploading: the form is not sent yet
			shadowOf(form).receiveResult(cam.intent, Activity.RESULT_OK, null);
			click(form, R.id.tv_line);
			// Picks the first city, 320100, which is appended after the saved line in both codes
			// and names.
			chooseArea(form, 11, 0, 0);
			click(form, R.id.btn_realse);
			toastIs("图片正在上传，请稍候");
		}
		// Read after the lock is released; the list gets the photo once the upload's answer lands,
		// and only then does sending go through.
		List<?> pics = ReflectionHelpers.getField(form, "user_pic");
		waitFor(() -> pics.size() == 1);
		click(form, R.id.btn_realse);
		waitFor(form::isFinishing);
		assertPhotoKept(held("13900000065", "FromLine", "320100", "SpecialLine", "320500,320100", "SpecialName", "苏州市,南京市"));

		form = open(PerfectLogisticsActivity.class, edit);
		// Reset drops the saved lines and fields, so the company data is typed again, and only the
		// newly picked line is stored.
		click(form, R.id.btn_reset);
		click(form, R.id.tv_line);
		chooseArea(form, 11, 0, 2);
		type(form, R.id.et_cpname, "宁苏物流", R.id.et_mobile, "13900000065", R.id.et_contact, "赵六", R.id.et_cpaddress, "南京市中山路1号");
		click(form, R.id.btn_realse);
		waitFor(form::isFinishing);
		held("13900000065", "FromLine", "320100", "SpecialLine", "320500", "SpecialName", "苏州市");
	}
}
