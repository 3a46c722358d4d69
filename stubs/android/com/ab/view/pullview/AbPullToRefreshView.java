/* Stand-in for AndBase's AbPullToRefreshView: vertical wrapper of a list; pull down at the top refreshes, pull up at the end loads more. */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** A small row with a progress spinner and a text, shown while refreshing or loading. */
	public static class LoadingBar extends LinearLayout {
		private final ProgressBar progress;

		LoadingBar(Context context, String text) {
			super(context);
			setGravity(Gravity.CENTER);
			progress = new ProgressBar(context);
			int size = (int) (24 * context.getResources().getDisplayMetrics().density);
			addView(progress, new LayoutParams(size, size));
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setPadding(size / 2, size / 2, 0, size / 2);
			addView(tv);
			setVisibility(GONE);
		}

		public void setHeaderProgressBarDrawable(Drawable d) {
			progress.setIndeterminateDrawable(d);
		}

		public void setFooterProgressBarDrawable(Drawable d) {
			progress.setIndeterminateDrawable(d);
		}
	}

	private final LoadingBar header;
	private final LoadingBar footer;
	private final int slop;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private boolean pullRefreshEnable = true;
	private boolean loadMoreEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float downY;
	private boolean atTop;
	private boolean atEnd;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingBar(context, "正在刷新...");
		footer = new LoadingBar(context, "正在加载...");
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View c = content();
		if (c != null && c.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
			// the list takes the space left by header and footer, so both stay on screen
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
		}
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public LoadingBar getHeaderView() {
		return header;
	}

	public LoadingBar getFooterView() {
		return footer;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener l) {
		footerListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		loadMoreEnable = enable;
	}

	/** Starts a header refresh as the pull-down gesture does, unless disabled or already busy. */
	public void headerRefreshing() {
		if (!pullRefreshEnable || refreshing || loading) return;
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (headerListener != null) headerListener.onHeaderRefresh(this);
	}

	/** Starts a footer load as the pull-up gesture does, unless disabled or already busy. */
	public void footerLoading() {
		if (!loadMoreEnable || refreshing || loading) return;
		loading = true;
		footer.setVisibility(VISIBLE);
		if (footerListener != null) footerListener.onFooterLoad(this);
	}

	public void onHeaderRefreshFinish() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		loading = false;
		footer.setVisibility(GONE);
	}

	/** The wrapped list: the first child that is not the header or footer. */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v != header && v != footer) return v;
		}
		return null;
	}

	/** Watches the gesture without taking it from the list: a long enough pull that started at the top / end fires. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		View c = content();
		if (c != null && e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
			atTop = !c.canScrollVertically(-1);
			atEnd = !c.canScrollVertically(1);
		} else if (c != null && e.getAction() == MotionEvent.ACTION_UP) {
			float dy = e.getY() - downY;
			if (dy > 3 * slop && atTop && !c.canScrollVertically(-1)) headerRefreshing();
			else if (dy < -3 * slop && atEnd && !c.canScrollVertically(1)) footerLoading();
		}
		return super.dispatchTouchEvent(e);
	}
}
