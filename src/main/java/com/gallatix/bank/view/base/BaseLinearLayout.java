/*
 * Base for custom LinearLayout views: both constructors store the context and an inflater, then
 * run the subclass's initViews before initData; setContentView inflates a layout straight into
 * this view.
 */
package com.gallatix.bank.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {

	protected Context context;
	protected LayoutInflater inflater;

	public BaseLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Runs from the constructor, before any subclass field initializer has run.
	 */
	protected void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		initViews();
		initData();
	}

	/** 将布局文件添加到本类中 */
	protected void setContentView(int layout) {
		inflater.inflate(layout, this);
	}

	/** 初始化布局 */
	protected abstract void initViews();

	/** 设置标题数据，默认不做处理 */
	public void setTitle(String title) {

	}

	/** 初始化逻辑数据 */
	protected abstract void initData();

}
