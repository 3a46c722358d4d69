/*
 * Robolectric tests of the start: the welcome screen checks the server's menu, area and version
 * numbers, stores what changed in shared preferences, and after a delay opens the main screen and
 * finishes. They cover a networked first start, a later start where only changed data is fetched
 * again, and an offline first start that stores built-in menus the main screen shows. welcome()
 * builds the welcome screen and waits briefly so its requests are sent; pref() reads the string
 * preferences it writes. One test checks the MD5 that Constants.main prints.
 */
package com.dorvovik.smartlogistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;

import com.ab.util.AbSharedUtil;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.activity.WelcomeActivity;
import com.dorvovik.smartlogistics.entity.Menu;
import com.dorvovik.smartlogistics.util.ObjectParse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The start: the welcome screen's menu and version checks, then the main screen. */
public class StartTest extends AppTestBase {

	private static String pref(String key) {
		return AbSharedUtil.getString(context(), key);
	}

	private static ActivityController<WelcomeActivity> welcome() {
		// setup() runs the welcome screen through create, start and resume, which sends its
		// requests.
		ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// A short wait after setup so the welcome screen's requests have been sent before the test
		// polls preferences.
		later(100);
		return c;
	}

	@Test
	public void networkedFirstStartFetchesMenusAndVersionsThenOpensMain() {
		ActivityController<WelcomeActivity> c = welcome();
		// The menu JSON and the menu version flags are written by separate replies, so the test
		// waits for all three.
		waitFor(() -> pref("leftMenuInfo") != null && pref("rightMenuInfo") != null && "1".equals(pref("leftMenu")));
		assertEquals(server.data.updateLeftMenu(null), pref("leftMenuInfo"));
		assertEquals(server.data.updateRightMenu(null), pref("rightMenuInfo"));
		assertEquals("1", pref("rightMenu"));
		assertEquals("1", pref("area"));
		assertEquals("1.0", pref("android"));
		// Area data arrives by its own request, later than the version flags.
		waitFor(() -> pref("areaInfo") != null);
		assertEquals(server.data.requestArea(null), pref("areaInfo"));

		// The welcome screen opens the main screen only after a delay; 1500 ms covers it.
		later(1500);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The welcome screen finishes itself, so going back does not return to it.
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void laterStartRefetchesOnlyChangedMenuAndFlagsNewAndroidVersion() {
		Context ctx = context();
		// A later start whose stored left menu and area versions ("0") differ from the server's
		// ("1"), while the right menu's matches.
		AbSharedUtil.putBoolean(ctx, "isfirstStart", false);
		AbSharedUtil.putString(ctx, "leftMenu", "0");
		AbSharedUtil.putString(ctx, "rightMenu", "1");
		AbSharedUtil.putString(ctx, "area", "0");
		synchronized (server.data) {
			// The server's Android version is raised to 2.0 for this test only.
			server.data.versions[3] = "2.0";
		}
		try {
			welcome();
			// The left menu and area are fetched again because their versions differ.
			waitFor(() -> pref("leftMenuInfo") != null && "1".equals(pref("area")) && pref("areaInfo") != null);
		} finally {
			synchronized (server.data) {
				// Put back in finally, so the other tests find the server's Android version at 1.0
				// even if this one failed.
				server.data.versions[3] = "1.0";
			}
		}
		assertEquals("1", pref("leftMenu"));
		// The right menu's version matched, so its JSON is not fetched and stays unset.
		assertNull(pref("rightMenuInfo"));
		// A newer Android version than stored sets the update flag.
		assertTrue(AbSharedUtil.getBoolean(ctx, "isUpdate", false));
	}

	@Test
	public void offlineFirstStartStoresBuiltInMenusAndMainShowsThem() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the welcome screen cannot reach the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		welcome();
		assertFalse(AbSharedUtil.getBoolean(context(), "isfirstStart", true));
		// Offline, the built-in menu JSON goes into leftMenu itself, not into leftMenuInfo.
		assertEquals("货主", ObjectParse.getMenu(pref("leftMenu")).get(0).getMenuName());
		assertNull(pref("leftMenuInfo"));

		// The main screen started afterwards builds its left menu from those built-in menus.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView menu = main.findViewById(R.id.menu_frame).findViewById(R.id.myListView);
		assertEquals("货主", ((Menu) menu.getExpandableListAdapter().getGroup(0)).getMenuName());
	}

	@Test
	public void constantsMainPrintsTheKeysMd5() throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Constants.main prints to System.out, so output goes into a buffer and System.out is
		// restored in finally.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			Constants.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The expected value is the MD5 of API_KEY's UTF-8 bytes.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(Constants.API_KEY.getBytes("UTF-8"));
		// BigInteger(1, ...) reads the digest as positive and %032x keeps leading zeros, giving 32
		// hex digits; the output is lowercased so either case passes.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), out.toString("UTF-8").trim().toLowerCase());
	}
}
