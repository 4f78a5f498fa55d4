/*
 * Holds a refreshing flag and a PullToRefreshLayout. finishRefresh does nothing while the flag is
 * true; otherwise it reports success, which shows the result text and collapses the header after
 * 500 ms.
 */
package com.gallatix.bank.widget.refresh;

import com.gallatix.bank.widget.pull.PullToRefreshLayout;

/**
 * 页面下拉刷新的收尾：不在刷新中（setRefreshing(false)）时 finishRefresh 收起刷新头
 */
public class PageRefreshHelper {

	private final PullToRefreshLayout refreshLayout;
	private boolean refreshing;

	public PageRefreshHelper(PullToRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public void finishRefresh() {
		if (refreshing) {
			return;
		}
		refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	}
}
