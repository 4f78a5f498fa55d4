/*
 * Decodes an image into memory, writes it back as JPEG at the given quality, and returns the
 * source path whenever decoding or writing fails.
 */
package com.gallatix.bank.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressUtils {

    /**
     * 按JPEG质量quality（0-100）把srcPath的图片压缩保存到destPath，返回destPath；
     * 读不出图片或写失败时返回srcPath（原图）
     */
    public static String compressImage(String srcPath, String destPath, int quality) {
        // Decodes at full resolution with no sampling, so memory use follows the image's pixel
        // count; an unreadable file gives null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return srcPath;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return srcPath;
            }
            return destPath;
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            // Recycled in finally so the pixel memory is released on every path after a successful
            // decode, including the early return.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
