/*
 * Draws the items of an ArrayWheelAdapter as fixed-height rows centred on the current item, and
 * lets vertical drags change that item. A drag adds to scrollOffset. Each time the offset passes
 * half a row it shifts by a whole row and setCurrentItem moves one step, which notifies the
 * changed listeners. On release the offset drops back to zero so the wheel rests on a row, and the
 * scroll listeners hear the start and end of each drag. With cyclic set, out-of-range indexes wrap
 * in drawing, dragging and setCurrentItem.
 */
package com.gallatix.bank.widget.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.gallatix.bank.widget.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选项，松手停在最近一项；当前项居中加深显示。
 * cyclic 时首尾相接。
 */
public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Row height of 36dp in pixels, used by measuring, drawing and the drag thresholds.
	 */
	private final int itemHeight;
	private float lastY;
	/**
	 * Pixel shift of the rows from their resting place during a drag. It stays within about half a
	 * row except at the ends of a non-cyclic wheel.
	 */
	private float scrollOffset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Resets to 0 only when the old index is out of range for the new adapter; this assignment
		// does not notify the changed listeners.
		if (currentItem >= itemsCount()) {
			currentItem = 0;
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		this.visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设当前项并通知 OnWheelChangedListener；超出范围时 cyclic 取模，否则不理会
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps negative values too. With 10 items, -2 becomes ((-2 % 10) + 10) % 10 = 8, and
			// 13 becomes 3.
			index = ((index % count) + count) % count;
		}
		// Listeners are called only for a real change, after currentItem already holds the new
		// index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the default 5 visible rows the wanted height is 180dp plus padding, and resolveSize
		// then applies the parent's limit.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		float centerY = getHeight() / 2f;
		float top = centerY - itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		if (count == 0) {
			return;
		}
		// One extra row is drawn on each side (7 rows for 5 visible), so rows sliding in during a
		// drag are already drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// Outside the range a non-cyclic wheel leaves the row blank, so the first item can sit
			// in the centre with empty rows above it.
			if (index < 0 || index >= count) {
				if (!cyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			// Centres the text vertically on y, because ascent is negative and descent positive.
			float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps parent scroll containers from taking over the gesture once the wheel has the
			// down event.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一项的高度，当前项前后移一位
			while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
				// Example with 36 px rows: a 20 px downward drag gives offset 20, which is over
				// 18, so the offset becomes -16 and the previous item becomes current. At the
				// first item of a non-cyclic wheel the loop does not run and the offset keeps
				// growing.
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < itemsCount() - 1)) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the offset snaps the wheel onto the current item without animation.
			scrollOffset = 0;
			invalidate();
			// Scroll listeners hear the finish only if a move started the scroll, so a plain tap
			// notifies nothing.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
