/*
 * Adds a drop-down mode. After initDropDown, a click opens a BankPopupWindow as wide as this view,
 * directly below it, built from the inherited partBts; otherwise clicks keep the parent's
 * behaviour.
 */
package com.gallatix.bank.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉选择框的下拉式：initDropDown 之后，点击时在框下方弹出 BankPopupWindow 列出 partBts
 */
public class DownChoceViewNew extends DownChoceView {

	private boolean dropDown;
	private BankPopupWindow dropDownWindow;

	public DownChoceViewNew(Context context) {
		super(context);
	}

	public DownChoceViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initDropDown() {
		dropDown = true;
	}

	@Override
	public void onClick(View v) {
		// Falls back to the parent click when drop-down mode is off or no buttons have been set.
		if (!dropDown || partBts == null) {
			super.onClick(v);
			return;
		}
		dropDownWindow = new BankPopupWindow(getContext(), partBts, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		dropDownWindow.showAsDropDown(this);
	}

	/**
	 * Each click makes a new window, so this dismisses only the last one opened.
	 */
	public void dismissDropDown() {
		if (dropDownWindow != null) {
			dropDownWindow.dismiss();
		}
	}

	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextBg(int resId) {
		textView.setBackgroundResource(resId);
	}
}
