/*
 * Provides the three standard View constructors, each passing straight to ProgressBar, so the bar
 * can be inflated from XML with or without a default style attribute.
 */
package com.gallatix.bank.utils.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 布局中使用的进度条（经验、等级页面），外观由布局里的style决定
 */
public class MyProgressBar extends ProgressBar {

    public MyProgressBar(Context context) {
        super(context);
    }

    /**
     * This is the constructor the layout inflater calls.
     */
    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
