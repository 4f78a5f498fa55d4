/*
 * Lets PullToRefreshLayout ask its content whether a pull may start now.
 */
package com.gallatix.bank.widget.pull;

/**
 * PullToRefreshLayout 的内容视图：此刻能否下拉刷新、上拉加载
 */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
