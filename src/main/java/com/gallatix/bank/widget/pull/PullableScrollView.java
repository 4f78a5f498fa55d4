/*
 * ScrollView that allows a pull down at scroll 0 and a pull up when scrolled to the end. On every
 * scroll change it shows the top bar once the inline bar's position has been scrolled past.
 */
package com.gallatix.bank.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView。setStickyBars 之后，内嵌的栏滚出顶部时显示顶部那一份。
 */
public class PullableScrollView extends ScrollView implements Pullable {

	private View inlineBar;
	private View topBar;

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * inlineBar 在滚动内容里，topBar 固定在顶部、内容相同
	 */
	public void setStickyBars(View inlineBar, View topBar) {
		this.inlineBar = inlineBar;
		this.topBar = topBar;
		updateStickyBar();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStickyBar();
	}

	private void updateStickyBar() {
		if (inlineBar == null || topBar == null) {
			return;
		}
		int barTop = 0;
		// Sums getTop of the bar and of its parents up to this view, giving the bar's y in the
		// scrolled content. For example, a bar at 40 inside a block at 360 gives 400, so the top
		// bar shows from scroll 400.
		for (View v = inlineBar; v != null && v != this; v = (View) v.getParent()) {
			barTop += v.getTop();
			if (!(v.getParent() instanceof View)) {
				break;
			}
		}
		// A barTop of 0 keeps the top bar hidden.
		topBar.setVisibility(getScrollY() >= barTop && barTop > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		View child = getChildAt(0);
		// With no child the pull is allowed; otherwise the bottom of the visible area must reach
		// the child's measured height.
		return child == null || getScrollY() + getHeight() >= child.getMeasuredHeight();
	}
}
