/*
 * Decodes images from a file path or a content URI into thumbnails of a requested size, and
 * compresses bitmaps into in-memory JPEG streams. Decoding takes two passes: a bounds-only decode
 * fills outWidth and outHeight, calculateInSampleSize turns those into an integer subsample, and a
 * full decode at that sample feeds ThumbnailUtils for the final crop. Compression either writes
 * once at a fixed quality or lowers the quality step by step until the output is under a size cap.
 */
package com.gallatix.bank.utils.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    // 最大像素数(640*480)
    public final static int MAX_PIXELS = 640 * 480;
    // 默认图片后缀
    public final static String JPG_SUFFIX = ".jpg";
    // 默认压缩方式
    public final static CompressFormat COMPRESS_FORMAT = CompressFormat.JPEG;

    /**
     * Writes the bitmap as JPEG at quality scale*100 (0.75 gives 75) and returns a stream over the
     * byte array produced by that single compression.
     */
    public static InputStream compressToStream(Bitmap bitmap, float scale) {

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(COMPRESS_FORMAT, (int) (scale * 100), os);

        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(os.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;
    }

    /**
     * Recompresses while the output is over 400 KB, measured by integer division by 1024. Above
     * quality 20 each step lowers it by 10, and at 20 or below by 5. Starting at 80 the sequence
     * is 70, 60, 50, 40, 30, 20, 15, 10, 5, and when the next value is 0 or less it compresses
     * once at quality 1 and stops, whatever the size.
     */
    public static InputStream compressToSizeLimit(Bitmap bitmap, float scale) {

        int q = (int) (scale * 100);

        // 压缩，不一定达到了你的最大值。
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        bitmap.compress(COMPRESS_FORMAT, q, outputStream);

        // 400K,按实际需要设置
        final int MAX_SIZE = 400;

        // The first compression has already used the original quality; this only sets where
        // stepping starts, so a start of 10 or less retries at quality 1 and then stops.
        if (q <= 10) {
            q = 6;
        }

        // 如果竟然没有达到，则模拟一次一次递减。
        while (outputStream.toByteArray().length / 1024 > MAX_SIZE) {

            // 如果小于等于20Q(质量)，则不在减10.
            if (q > 20) {
                q -= 10;
            } else {
                q = q - 5;
            }

            // 如果大于0则重新压缩，否则以最低质量压缩后结束。
            outputStream.reset();
            if (q > 0) {
                bitmap.compress(COMPRESS_FORMAT, q, outputStream);
            } else {
                bitmap.compress(COMPRESS_FORMAT, 1, outputStream);
                break;
            }
        }

        ByteArrayInputStream is = null;

        try {
            is = new ByteArrayInputStream(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return is;
    }

    /**
     * Compares fileSize with MAX_PIXELS and returns a per-side factor; the square root is taken
     * because the count is an area. 1,228,800 is four times 640*480, giving sqrt(4) = 2 and a
     * scale of 0.5; values at or under the cap give 1.
     */
    public static float calculateScale(long fileSize) {

        float scale = 1f;

        final long REAL_SIZE = 640 * 480;

        if (fileSize > MAX_PIXELS) {
            scale = (float) (1f / Math.sqrt(1.0f * fileSize / REAL_SIZE));
        }
        return scale;
    }

    /**
     * 按目标宽高采样解码图片文件并裁剪为缩略图
     */
    public static Bitmap decodeSampledFile(String filePath, int w, int h) {

        Options options = null;
        Bitmap tBitmap = null;
        int sampleSize = 0;

        // 取得原始图片尺寸
        options = new Options();
        // The decoder reads only the header and fills outWidth and outHeight for
        // calculateInSampleSize, without loading pixels.
        options.inJustDecodeBounds = true;

        tBitmap = BitmapFactory.decodeFile(filePath, options);

        // if heitht > width, reset image to 90 degrees
        if (tBitmap != null && tBitmap.getHeight() > tBitmap.getWidth()) {
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(90);
            tBitmap = Bitmap.createBitmap(tBitmap, 0, 0, tBitmap.getWidth(), tBitmap.getHeight(), matrix, true);
        }

        options.inJustDecodeBounds = false;

        // 基于最大尺寸压缩图片
        sampleSize = calculateInSampleSize(w, h, options);

        // 创建新的图片
        options.inSampleSize = sampleSize;
        tBitmap = BitmapFactory.decodeFile(filePath, options);
        // Scales and centre-crops to exactly w by h; OPTIONS_RECYCLE_INPUT recycles the sampled
        // bitmap, so only the returned one stays usable.
        return ThumbnailUtils.extractThumbnail(tBitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * The same two-pass decode as decodeSampledFile, but the URI is opened twice because the first
     * stream is consumed by the bounds pass; IOException from opening the URI propagates.
     */
    public static Bitmap getThumbnailFromUri(Activity act, Uri uri, int w, int h) throws IOException {

        Options options = null;
        InputStream is = null;
        Bitmap tBitmap = null;
        int sampleSize = 0;
        int width = 0;
        int height = 0;

        is = act.getContentResolver().openInputStream(uri);

        options = new Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        tBitmap = BitmapFactory.decodeStream(is, null, options);
        is.close();
        width = options.outWidth;
        height = options.outHeight;

        // 判断图像大小
        if ((width != -1) && (height != -1)) {
            sampleSize = calculateInSampleSize(w, h, options);

            // 设定显示的bitmap参数
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = sampleSize;
            option.inDither = true;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // 绘制和读取图
            is = act.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, option);

            bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            is.close();
            return bitmap;
        }
        return null;
    }

    // 取宽高缩放比例中较小的一个作为采样率，最小为1
    private static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {

        int height = options.outHeight;
        int width = options.outWidth;
        // Integer division truncates, so a 3000x2000 source for a 300x400 target gives widthRate
        // 10 and heightRate 5. The smaller value, 5, keeps the decode (600x400) at least as large
        // as the target on both sides. A zero reqWidth or reqHeight throws ArithmeticException.
        int heightRate = height / reqHeight;
        int widthRate = width / reqWidth;

        int sampleSize = 1;
        if (widthRate < heightRate)
            sampleSize = widthRate;
        else
            sampleSize = heightRate;

        // A source smaller than the target gives a rate of 0, which becomes 1, meaning no
        // subsampling.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        return sampleSize;
    }
}
