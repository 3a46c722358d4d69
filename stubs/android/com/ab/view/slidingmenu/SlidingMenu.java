/* Stand-in for SlidingMenu (bundled with AndBase): wraps an activity's content with a left and a right menu frame shown on demand (no gestures, shadows or animations). */
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menu;
	private final FrameLayout secondary;

	public SlidingMenu(Context context) {
		super(context);
		menu = frame(Gravity.LEFT);
		secondary = frame(Gravity.RIGHT);
	}

	private FrameLayout frame(int gravity) {
		FrameLayout f = new FrameLayout(getContext());
		f.setVisibility(GONE);
		f.setClickable(true);
		addView(f, new LayoutParams(getResources().getDisplayMetrics().widthPixels, LayoutParams.MATCH_PARENT, gravity));
		return f;
	}

	/** LEFT or LEFT_RIGHT put the main menu on the left, RIGHT puts it on the right. */
	public void setMode(int mode) {
		((LayoutParams) menu.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
	}

	/* Touch modes, shadows and fading are accepted but not drawn: menus open only through showMenu/showSecondaryMenu. */
	public void setTouchModeAbove(int mode) {
	}

	public void setTouchModeBehind(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/** Menu width = screen width minus this dimension. */
	public void setBehindOffsetRes(int resId) {
		int w = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId);
		menu.getLayoutParams().width = w;
		secondary.getLayoutParams().width = w;
		requestLayout();
	}

	/** Moves the activity's content view into this container, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0);
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void setSecondaryMenu(int layoutResId) {
		LayoutInflater.from(getContext()).inflate(layoutResId, secondary, true);
	}

	/** True while either menu is shown. */
	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || isSecondaryMenuShowing();
	}

	public boolean isSecondaryMenuShowing() {
		return secondary.getVisibility() == VISIBLE;
	}

	public void showMenu() {
		menu.setVisibility(VISIBLE);
		secondary.setVisibility(GONE);
	}

	public void showSecondaryMenu() {
		secondary.setVisibility(VISIBLE);
		menu.setVisibility(GONE);
	}

	public void showContent() {
		menu.setVisibility(GONE);
		secondary.setVisibility(GONE);
	}
}
