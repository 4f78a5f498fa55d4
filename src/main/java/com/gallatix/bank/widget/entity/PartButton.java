/*
 * Holder for a button's title, click listener and tag. The two-argument constructor leaves the tag
 * null, and all three fields are set only in the constructor.
 */
package com.gallatix.bank.widget.entity;

import android.view.View;

/**
 * 下拉选择/弹出菜单里的一个按钮：标题、点击事件（null 时由弹窗自己处理选中）、附带的标记
 */
public class PartButton {

	private String btTitle;
	private View.OnClickListener click;
	private Object tag;

	public PartButton(String btTitle, View.OnClickListener click) {
		this(btTitle, click, null);
	}

	public PartButton(String btTitle, View.OnClickListener click, Object tag) {
		this.btTitle = btTitle;
		this.click = click;
		this.tag = tag;
	}

	public String getBtTitle() {
		return btTitle;
	}

	public View.OnClickListener getClick() {
		return click;
	}

	public Object getTag() {
		return tag;
	}
}
