/* Stand-in for AndBase's AbWheelView: a small vertical text wheel; dragging moves the selection. */
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AbWheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private List<String> items = new ArrayList<String>();
	private int current;
	private float lastY;
	private float offset;
	private AbOnWheelChangedListener listener;

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float sp = context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(18 * sp);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (40 * sp);
	}

	public void setItems(List<String> items) {
		this.items = items == null ? new ArrayList<String>() : items;
		current = 0;
		invalidate();
	}

	public void setCurrentItem(int index) {
		if (items.isEmpty()) return;
		int old = current;
		current = Math.max(0, Math.min(index, items.size() - 1));
		invalidate();
		if (old != current && listener != null) listener.onChanged(this, old, current);
	}

	/** The selected text, or null when there are no items. */
	public String getCurrentItemValue() {
		return items.isEmpty() ? null : items.get(current);
	}

	public void setOnWheelChangedListener(AbOnWheelChangedListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setColor(0xffcccccc);
		canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
		canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
		for (int i = current - VISIBLE_ITEMS / 2 - 1; i <= current + VISIBLE_ITEMS / 2 + 1; i++) {
			if (i < 0 || i >= items.size()) continue;
			paint.setColor(i == current ? 0xff000000 : 0xff888888);
			float y = cy + (i - current) * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(items.get(i), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += e.getY() - lastY;
			lastY = e.getY();
			int steps = Math.round(-offset / itemHeight);
			if (steps != 0) {
				int before = current;
				setCurrentItem(current + steps);
				offset += (current - before) * itemHeight;
			}
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			invalidate();
			break;
		// Releasing the wheel drops the drag offset at once, with no fling or settling scroll as
		// in AndBase's wheel.
		default:
			offset = 0;
			invalidate();
		}
		return true;
	}
}
