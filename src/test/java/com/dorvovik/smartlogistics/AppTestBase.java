package com.dorvovik.smartlogistics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import freightserver.FreightServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app under Robolectric against the server stand-in on the port of the manifest's SERVER_URL. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static FreightServer server;

	@Before
	public void startServer() throws Exception {
		if (server != null) return;
		Context c = RuntimeEnvironment.getApplication();
		String url = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SERVER_URL");
		server = FreightServer.start(Uri.parse(url).getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		server = null;
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its delayed tasks up to now) until the condition holds, as the app's HTTP answers arrive. */
	protected static void waitFor(BooleanSupplier done) {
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void later(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
