/*
 * Applies a scale to each ViewPager page based on its offset. Because MIN_SCALE is 1 and 1 -
 * |position| never exceeds 1, the scale works out to 1 in every branch, e.g. position 0.3 gives
 * max(1, 0.7) = 1.
 */
package com.gallatix.bank.module.paihangbang;

import android.support.v4.view.ViewPager;
import android.view.View;

//自定义滑动类
public class MyGallyPageTransformer implements ViewPager.PageTransformer {

    private static final float  MIN_SCALE  = 1f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        if (position < -1) { // [-Infinity,-1)
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position < 0) { // [-1,0)
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 0 && position < 1) { // [0,1)
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else if (position >= 1) { // [1,+Infinity]
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

}
