/*
 * Builds Volley image listeners that show the loaded image, the default image while no bitmap is
 * available, or the error image. Every path goes through show, which uses setImageDrawable for an
 * ImageView and the background for any other view.
 */
package com.gallatix.bank.http;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.utils.image.BitmapUtil;

/**
 * Volley 图片监听：图片可裁成圆形（头像），目标不是 ImageView 时设为它的背景。
 */
public class ImageListeners {

    public static ImageLoader.ImageListener get(View view, int defaultImageResId, int errorImageResId) {
        return get(view, defaultImageResId, errorImageResId, false);
    }

    public static ImageLoader.ImageListener get(final View view, final int defaultImageResId,
                                                final int errorImageResId, final boolean round) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Id 0 means no error image, so the view keeps what it shows.
                if (errorImageResId != 0) {
                    show(view.getResources().getDrawable(errorImageResId));
                }
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley can call onResponse with a null bitmap before the load finishes; the
                // default image fills that gap.
                if (bitmap != null) {
                    // For round images the radius is half the shorter side, e.g. a 200x120 bitmap
                    // gets radius 60.
                    show(new BitmapDrawable(view.getResources(), round
                            ? BitmapUtil.toRoundBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2) : bitmap));
                } else if (defaultImageResId != 0) {
                    show(view.getResources().getDrawable(defaultImageResId));
                }
            }

            private void show(Drawable drawable) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            }
        };
    }
}
