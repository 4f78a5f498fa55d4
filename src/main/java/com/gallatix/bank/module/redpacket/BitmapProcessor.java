/*
 * Rounds the corners of a downloaded bitmap before display, scaling the radius to pixels by screen
 * density.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Context;
import android.graphics.Bitmap;

import com.gallatix.bank.utils.image.BitmapUtil;

/**
 * 加载到的网络图片显示前的处理：切成圆角。
 */
public class BitmapProcessor {

    /** 圆角半径 8dp */
    public static Bitmap process(Context context, Bitmap bitmap) {
        // The cast truncates, so a density of 1.5 gives 12 px and 2.625 gives 21 px.
        int radius = (int) (8 * context.getResources().getDisplayMetrics().density);
        return BitmapUtil.toRoundCorner(bitmap, radius);
    }
}
