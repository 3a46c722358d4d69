/*
 * Drives the app from its launcher activity under Robolectric, with the local FreightServer on the
 * port named by the app's SERVER_URL setting. It then dumps the visible text of the screen that
 * the launcher starts, and draws that screen into a PNG. The launcher intent comes from the
 * package manager. The welcome activity is set up and the main looper's clock is advanced, and the
 * intent the welcome screen started is built into the next activity. The test waits for the
 * weather field to fill from the server's answer before it reads texts and draws.
 */
package com.dorvovik.smartlogistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvovik.smartlogistics.util.HttpUtil;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): with the server stand-in up, launches the manifest's launcher as
 * Android would, follows it to the next screen, prints what that screen shows and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	/** The program's own setting: the server listens where the manifest's SERVER_URL points. */
	@Override
	protected int serverPort() {
		return Uri.parse(HttpUtil.url(context(), "")).getPort();
	}

	@Test
	public void start() throws Exception {
		// This is the intent a home screen would fire: the package's launcher entry as the package
		// manager resolves it from the manifest.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		// The class is loaded by name from the intent's component, so the launcher is not named in
		// the test; setup() runs create, start and resume and makes the activity visible.
		Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Runs main-looper tasks posted with delays up to 1600 ms; if none of them started an
		// activity, getNextStartedActivity returns null and the next line fails.
		later(1600);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TextView weather = main.findViewById(R.id.tv_weather);
		// waitFor idles the looper until the HTTP answer fills the field, failing after 10
		// seconds.
		waitFor(() -> weather.getText().length() > 0);
		later(500);
		View root = main.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		texts(root, shown);
		System.out.println("== " + main.getClass().getSimpleName() + ": " + ((TextView) main.findViewById(R.id.tv_title)).getText() + "\n" + shown);
		// Measures and lays out at a fixed 480x800 so the drawing matches the bitmap's size,
		// whatever the emulated display is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}

	/**
	 * Walks the tree depth first and appends each non-empty TextView text on its own line, so
	 * buttons and edit fields are included. A view that is not VISIBLE is skipped along with its
	 * whole subtree.
	 */
	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}
}
