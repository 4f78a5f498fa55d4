/*
 * Answers the pull questions from the list's scroll position; an empty list allows both pulls.
 */
package com.gallatix.bank.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView：到顶才能下拉，到底才能上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// Down is allowed only when the first item is shown and its top has not moved above the
		// top padding.
		return getCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		if (getLastVisiblePosition() != getCount() - 1) {
			return false;
		}
		// Child indexes start at the first visible row, so first 5 and last 12 give child 7.
		int last = getLastVisiblePosition() - getFirstVisiblePosition();
		// Up is allowed only when the last item is shown and its bottom lies within the bottom
		// padding.
		return getChildAt(last) != null && getChildAt(last).getBottom() <= getHeight() - getPaddingBottom();
	}
}
