package com.dorvovik.smartlogistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.dorvovik.smartlogistics.activity.MainActivity;
import com.dorvovik.smartlogistics.constant.Constants;
import com.dorvovik.smartlogistics.db.AreaDao;
import com.dorvovik.smartlogistics.db.CityDao;
import com.dorvovik.smartlogistics.db.ProvinceDao;
import com.dorvovik.smartlogistics.entity.User;
import com.dorvovik.smartlogistics.global.MyApplication;
import com.google.gson.Gson;

import freightserver.FreightServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app under Robolectric against the server stand-in on a free port of this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static FreightServer server;

	/**
	 * A fresh process for each test: no user in memory, an area import left running by an earlier
	 * test's MainActivity finished, and the DAO singletons (bound to the first Context given them) made anew.
	 */
	@Before
	public void freshProcess() {
		// Order matters. The user is cleared first, then a leftover import is awaited so that it
		// cannot write through the old DAOs, and only then are the DAOs dropped.
		Constants.user = null;
		waitFor(() -> !importing());
		for (Class<?> dao : new Class<?>[] { ProvinceDao.class, CityDao.class, AreaDao.class })
			ReflectionHelpers.setStaticField(dao, "instance", null);
	}

	/** Whether MainActivity's area import thread is still running. */
	protected static boolean importing() {
		// Any thread with a run() frame in a nested or anonymous class of MainActivity counts, not
		// only the import.
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(e -> e.getClassName().startsWith(MainActivity.class.getName() + "$") && e.getMethodName().equals("run"));
	}

	/**
	 * Starts the server once per test class and points the app's SERVER_URL setting at it, and the
	 * picture hosts that the code names at it through the JVM's HTTP proxy setting (loopback stays direct).
	 */
	@Before
	public void startServer() {
		// serverPort() is read only on the first start in a class.
		if (server == null) server = FreightServer.start(serverPort());
		// Set before every test, because the class comment relies on it for picture hosts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		Context c = context();
		// The app reads SERVER_URL from this package meta-data, so it is overwritten in place.
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).applicationInfo.metaData
				.putString("SERVER_URL", "http://127.0.0.1:" + server.port() + "/");
	}

	/** Lets answers still on their way reach the screens of the test that asked for them, not the next test's. */
	@After
	public void drainAnswers() throws InterruptedException {
		// The 150 ms lets background requests post their answers, and idle() delivers them while
		// this test's screens still exist. The overrides are then cleared so they cannot reach the
		// next test.
		Thread.sleep(150);
		shadowOf(Looper.getMainLooper()).idle();
		// Taking the server's data lock here is the same thing tests do to hold requests
		// unanswered.
		synchronized (server.data) {
			server.data.replies.clear();
		}
	}

	/** The server answers the path with this body (null: a failed request) until real(path) or the test's end. */
	protected static void reply(String path, String body) {
		synchronized (server.data) {
			server.data.replies.put(path, body);
		}
	}

	/** The server answers the path as usual again. */
	protected static void real(String path) {
		synchronized (server.data) {
			server.data.replies.remove(path);
		}
	}

	/** Any free port. */
	protected int serverPort() {
		return 0;
	}

	@AfterClass
	public static void stopServer() {
		// Nulled after stopping so the next class starts its own server.
		server.stop();
		server = null;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its delayed tasks up to now) until the condition holds, as the app's HTTP answers arrive. */
	protected static void waitFor(BooleanSupplier done) {
		// Ten seconds of wall-clock time. The sleep lets HTTP threads run between idles.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle runs whatever was posted along with the answer that met the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a user on the server (approved with a true name when asked) and logs them in as LoginActivity does. */
	protected static User login(String phone, int role, boolean approved) {
		// A mutable copy, because Map.of cannot take the puts below.
		Map<String, String> p = new HashMap<>(Map.of("user_name", phone, "password", "abc123", "user_type", "" + role));
		synchronized (server.data) {
			Object id = ((Map<?, ?>) server.data.userRegister(p)).get("UserID");
			if (approved) {
				p.put("userid", "" + id);
				p.put("true_name", "张三");
				server.data.perfectInfo(p);
			}
			// A Gson round trip turns the server's map into a User the way a JSON answer would be
			// parsed.
			User u = new Gson().fromJson(new Gson().toJson(server.data.userLogin(p)), User.class);
			u.setPassword("abc123");
			Constants.user = u;
			MyApplication.getInstance().updateLoginParams(u, true);
			return u;
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether the view shows the picture of these bytes (the decoded bitmap, not a placeholder). */
	protected static boolean shows(ImageView v, byte[] picture) {
		// Only the width and height are compared. Bytes that do not decode leave want null and
		// throw.
		Bitmap want = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == want.getWidth()
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() == want.getHeight();
	}

	/** Pulls the list down (refresh) or up (next page) and waits until that load has finished. */
	protected static void pull(Activity a, boolean up) {
		AbPullToRefreshView pull = a.findViewById(R.id.mPullRefreshView);
		// Starts the load as a finger pull would, and the wait ends when its bar is hidden again.
		if (up)
			pull.footerLoading();
		else
			pull.headerRefreshing();
		View bar = up ? pull.getFooterView() : pull.getHeaderView();
		waitFor(() -> bar.getVisibility() == View.GONE);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static void later(long millis) {
		// Moves the main looper's clock forward by millis and runs the tasks that fall due.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
