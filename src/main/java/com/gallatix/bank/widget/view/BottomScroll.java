/*
 * ScrollView that forwards every scroll change to one optional listener.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告滚动位置的 ScrollView（如协议页滚到底才能同意）
 */
public class BottomScroll extends ScrollView {

	public interface OnScrollChangeListener {
		/** scrollY 加上可见高度，即已看到的内容底部位置 */
		void onScrollChange(int scrollY);
	}

	private OnScrollChangeListener listener;

	public BottomScroll(Context context) {
		super(context);
	}

	public BottomScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChange(OnScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// Passes the new scroll y plus the view height. For example, scroll 300 in a 500 px
			// view reports 800, which a caller can compare with the content height.
			listener.onScrollChange(t + getHeight());
		}
	}
}
