/*
 * Loads an image from a URL or path into an ImageView through Glide, tied to the given context's
 * lifecycle.
 */
package com.pelnoren.chat.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
