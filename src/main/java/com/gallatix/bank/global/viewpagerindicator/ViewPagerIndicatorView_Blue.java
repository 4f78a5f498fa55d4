/*
 * Variant of ViewPagerIndicatorView that colors the selected tab with the blue6 color resource;
 * layout and behavior are inherited.
 */
package com.gallatix.bank.global.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.gallatix.app.oem1001.R;

/**
 * 蓝色标签的 ViewPagerIndicatorView
 */
public class ViewPagerIndicatorView_Blue extends ViewPagerIndicatorView {

    public ViewPagerIndicatorView_Blue(Context context) {
        super(context);
    }

    public ViewPagerIndicatorView_Blue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getSelectedColor() {
        // Looked up on every selectTab call, so each recolor reads the resource again.
        return getResources().getColor(R.color.blue6);
    }
}
