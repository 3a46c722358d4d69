package com.dorvovik.smartlogistics.global;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.ab.util.AbSharedUtil;
import com.dorvovik.smartlogistics.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities (so "退出" can close them all) and stores the login.
 */
public class MyApplication extends Application {
	/**
	 * Set in onCreate. Before that getInstance returns null.
	 */
	private static MyApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		// Without this check an activity added twice would be finished twice by exit.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Called from both finish() and onDestroy(), so a second call does nothing.
	 */
	public void removeActivity(Activity activity) {
		// Removing an activity that is not kept does nothing.
		activities.remove(activity);
	}

	/**
	 * Finishes every kept activity. finish() calls removeActivity, so a copy is walked.
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Empties the list even if some finish() did not call removeActivity.
		activities.clear();
	}

	/**
	 * Stores the logged-in user under the keys that LoginActivity, MainActivity.autoLogin,
	 * BaseActivity.checkState and the menus read, and that BaseActivity.clearLoginParams removes.
	 */
	public void updateLoginParams(User u, boolean remember) {
		SharedPreferences.Editor editor = AbSharedUtil.getDefaultSharedPreferences(this).edit();
		// All keys go in one editor, so they are written together.
		editor.putInt("cookieId", u.getUserID());
		editor.putInt("cookierole", u.getUserType());
		editor.putInt("cookieuserstate", u.getState());
		editor.putString("cookieName", u.getUserName());
		editor.putString("cookiePassword", u.getPassword());
		editor.putBoolean("cookieRemember", remember);
		editor.putBoolean("islogin", true);
		// commit writes before returning, so a read right after sees the new login.
		editor.commit();
	}
}
