/*
 * Adds only setCount, which replaces the column count and requests a new layout so cell sizes and
 * positions are recomputed.
 */
package com.gallatix.bank.view.draggablegirdview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列数可设的可拖动九宫格（默认 4 列）
 */
public class DraggableGridView_three extends DraggableGridView {

	public DraggableGridView_three(Context context) {
		super(context);
	}

	public DraggableGridView_three(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int columnCount) {
		this.columnCount = columnCount;
		requestLayout();
	}
}
