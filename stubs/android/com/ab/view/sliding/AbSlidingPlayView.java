/* Stand-in for AndBase's AbSlidingPlayView: shows one added page at a time, startPlay cycles them, with an "i/n" indicator. */
package com.ab.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AbSlidingPlayView extends FrameLayout {

	private static final long INTERVAL = 3000;
	private final FrameLayout pages;
	private final TextView nav;
	private int current;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (pages.getChildCount() > 1) show(current + 1);
			postDelayed(this, INTERVAL);
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pages = new FrameLayout(context);
		super.addView(pages, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nav = new TextView(context);
		nav.setTextColor(0xffffffff);
		nav.setPadding(12, 6, 12, 6);
		super.addView(nav, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** Places the page indicator at the bottom with this horizontal gravity. */
	public void setNavHorizontalGravity(int gravity) {
		((LayoutParams) nav.getLayoutParams()).gravity = Gravity.BOTTOM | gravity;
		nav.requestLayout();
	}

	/** Adds a page. */
	@Override
	public void addView(View page) {
		pages.addView(page);
		show(current);
	}

	/** Removes the pages. */
	@Override
	public void removeAllViews() {
		pages.removeAllViews();
		show(0);
	}

	public void startPlay() {
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	/**
	 * Pages switch instantly, with no slide animation and no swiping, unlike AndBase's pager-based
	 * view.
	 */
	private void show(int index) {
		int n = pages.getChildCount();
		current = n == 0 ? 0 : index % n;
		for (int i = 0; i < n; i++) pages.getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
		nav.setText(n == 0 ? "" : (current + 1) + "/" + n);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
