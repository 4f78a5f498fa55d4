/*
 * Wraps one Bitmap given at construction and returns that same reference from its getter.
 */
package cn.welvarex.liveness.ui;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
