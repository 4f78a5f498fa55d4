/*
 * Loads a drawable resource into an ImageView through Glide, with the request bound to the given
 * context.
 */
package com.gallatix.bank.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    /** 把图片资源加载到ImageView */
    public static void loadImage(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
