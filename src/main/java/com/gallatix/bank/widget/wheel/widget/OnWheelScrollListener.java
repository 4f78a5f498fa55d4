/*
 * Called by WheelView when a drag's first move arrives and when it ends.
 */
package com.gallatix.bank.widget.wheel.widget;

/**
 * 滚轮开始拖动、拖动停下
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
