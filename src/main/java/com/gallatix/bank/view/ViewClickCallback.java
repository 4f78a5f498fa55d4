package com.gallatix.bank.view;

import android.view.View;

/**
 * Lets a view hand its click to an owner without exposing a listener type.
 */
public interface ViewClickCallback {

	/**
	 * view 的点击事件
	 * @param view
	 */
	public void onViewClick(View view);
}
