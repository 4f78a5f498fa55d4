/*
 * Small display helpers: the screen height in pixels and recolouring a drawable with a colour
 * resource.
 */
package com.pelnoren.chat.common;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // colorRes 为颜色资源 id
    public static Drawable tintDrawable(Context context, Drawable drawable, int colorRes) {
        // mutate gives this drawable its own state, so the colour filter does not tint other
        // drawables loaded from the same resource.
        Drawable wrapped = drawable.mutate();
        // SRC_IN keeps the drawable's shape and replaces its colour, so a grey icon becomes a
        // solid icon in the given colour.
        wrapped.setColorFilter(context.getResources().getColor(colorRes), PorterDuff.Mode.SRC_IN);
        return wrapped;
    }
}
