/*
 * Lays out children in a fixed number of columns, with every row as tall as the tallest child, and
 * handles every touch itself. A tap on a cell calls the item click listener. Holding past the
 * long-press timeout starts a drag: the dragged child follows the finger, and releasing it over
 * another cell moves it there and reports the move. dragged, downIndex and moved are shared
 * between the touch handler, the delayed long-press task, layout and drawing order.
 */
package com.gallatix.bank.view.draggablegirdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * 可拖动排序的九宫格：子视图按列排成格子，单击回调 OnItemClickListener（parent 传 null），
 * 长按后拖到别的格子松手即换位，并回调 OnRearrangeListener。
 */
public class DraggableGridView extends ViewGroup {

	/** 格子里内容宽度占一列宽度的比例 */
	public static final float ITEM_SCALE = 0.8f;

	/**
	 * Must be positive, because onMeasure divides the width by it.
	 */
	protected int columnCount = 4;
	private boolean isSurrpotDelete = true;
	private AdapterView.OnItemClickListener onItemClickListener;
	private OnRearrangeListener onRearrangeListener;

	private int cellWidth;
	private int cellHeight;
	/**
	 * Index of the child being dragged, or -1. While it is set, onLayout leaves that child where
	 * the touch handler placed it.
	 */
	private int dragged = -1;
	private int downIndex = -1;
	private float downX, downY;
	/**
	 * Set once the finger strays beyond touchSlop from the down point. It stops a pending long
	 * press and rules out a tap.
	 */
	private boolean moved;
	private final int touchSlop;
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DraggableGridView(Context context) {
		this(context, null);
	}

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		this.onRearrangeListener = listener;
	}

	/**
	 * 长按拖动时是否显示格子的删除点
	 */
	public void setIsSurrpotDelete(boolean isSurrpotDelete) {
		this.isSurrpotDelete = isSurrpotDelete;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 1080 with four columns gives 270 px cells. Nine children need (9 + 3) / 4
		// = 3 rows, and with no children the height is only the padding.
		cellWidth = width / columnCount;
		cellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
		}
		int rows = (getChildCount() + columnCount - 1) / columnCount;
		int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			if (i == dragged) {
				continue;
			}
			View child = getChildAt(i);
			int left = (i % columnCount) * cellWidth + (cellWidth - child.getMeasuredWidth()) / 2;
			int top = getPaddingTop() + (i / columnCount) * cellHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 被拖动的格子最后画，浮在其他格子上面
		if (dragged < 0 || dragged >= childCount) {
			return i;
		}
		if (i == childCount - 1) {
			return dragged;
		}
		// Example with five children and index 1 dragged: positions 0 to 4 draw children 0, 2, 3,
		// 4, 1.
		return i >= dragged ? i + 1 : i;
	}

	/**
	 * 坐标所在的格子序号，没有格子时返回 -1
	 */
	protected int indexAt(float x, float y) {
		if (cellWidth <= 0 || cellHeight <= 0 || x < 0 || y < getPaddingTop()) {
			return -1;
		}
		// Example: with 100 px wide, 120 px tall cells and top padding 10, point (250, 260) is
		// column 2, row 2, index 10. It is valid only with at least 11 children.
		int col = (int) (x / cellWidth);
		int row = (int) ((y - getPaddingTop()) / cellHeight);
		if (col >= columnCount) {
			return -1;
		}
		int index = row * columnCount + col;
		return index < getChildCount() ? index : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting everything means children never get touches directly, so a tap on a cell's
		// delete point is routed by dispatchToPoint.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			moved = false;
			downIndex = indexAt(downX, downY);
			if (downIndex >= 0) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
				moved = true;
				if (dragged < 0) {
					// Once a drag has started, movement no longer cancels it.
					removeCallbacks(longPress);
				}
			}
			if (dragged >= 0) {
				getParent().requestDisallowInterceptTouchEvent(true);
				View child = getChildAt(dragged);
				// Centres the dragged child on the finger. Because onLayout skips it, a layout
				// pass during the drag does not snap it back.
				int left = (int) event.getX() - child.getMeasuredWidth() / 2;
				int top = (int) event.getY() - child.getMeasuredHeight() / 2;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragged >= 0) {
				// Dropping outside every cell passes -1, which returns the child to its old place.
				stopDrag(indexAt(event.getX(), event.getY()));
			} else if (!moved && downIndex >= 0 && downIndex == indexAt(event.getX(), event.getY())) {
				performItemClick(downIndex);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (dragged >= 0) {
				stopDrag(-1);
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 格子被单击；子视图上自己的点击监听（如删除点）优先
	 */
	protected void performItemClick(int index) {
		View child = getChildAt(index);
		if (child instanceof DraggableGridItemView && ((DraggableGridItemView) child).isDragState()
				&& dispatchToPoint(child)) {
			return;
		}
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(null, child, index, index);
		}
	}

	private boolean dispatchToPoint(View child) {
		View point = child.findViewById(com.gallatix.app.oem1001.R.id.draggable_grid_item_point);
		if (point == null || point.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Converts the down point into the child's coordinates before testing it against the
		// point's bounds.
		float x = downX - child.getLeft();
		float y = downY - child.getTop();
		if (x >= point.getLeft() && x < point.getRight() && y >= point.getTop() && y < point.getBottom()) {
			return point.performClick();
		}
		return false;
	}

	private void startDrag() {
		// Does nothing if the finger moved before the timeout or the pressed index is no longer a
		// child.
		if (moved || downIndex < 0 || downIndex >= getChildCount()) {
			return;
		}
		dragged = downIndex;
		View child = getChildAt(dragged);
		if (isSurrpotDelete && child instanceof DraggableGridItemView) {
			((DraggableGridItemView) child).setDragState();
		}
		performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
		// Redraws so that getChildDrawingOrder puts the dragged child on top.
		invalidate();
	}

	private void stopDrag(int target) {
		int from = dragged;
		// Cleared before the reorder, so the next layout places every child, including the dropped
		// one, in its cell.
		dragged = -1;
		if (target >= 0 && target != from) {
			View child = getChildAt(from);
			removeViewAt(from);
			// Example: with children A B C D E and a drag from 1 to 3, removing B gives A C D E,
			// and inserting at 3 gives A C D B E.
			addView(child, target);
			if (onRearrangeListener != null) {
				onRearrangeListener.onRearrange(from, target);
			}
		}
		requestLayout();
		invalidate();
	}
}
