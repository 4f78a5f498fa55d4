/*
 * Converts dp to pixels using the display density and reports the screen size in pixels. dpToPx
 * and dp2px both delegate to dip2px.
 */
package com.gallatix.bank.utils;

import android.content.Context;

public class DensityUtil {

    /** dp转px，四舍五入 */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10.3 dp at
        // density 1.5 is 15.45, plus 0.5 is 15.95, which casts to 15. Negative values round upward
        // instead: -10 dp gives -14.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 同 dip2px */
    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** dp转px，四舍五入 */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
