/*
 * Image helpers that each return a new bitmap or path. The two croppers draw a shape and then
 * paint the source with SRC_IN, so only pixels inside the shape survive. The scaler shrinks an
 * image until neither side exceeds a limit, and the lookup finds downloaded images in the image
 * subfolder of the picture directory.
 */
package com.gallatix.bank.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.gallatix.bank.utils.storage.StoragePaths;

import java.io.File;

public class BitmapUtil {

    /** 下载的OEM图片所在的子目录，与ShowNewFunctionActivity下载时一致 */
    private static final String IMAGE_DIR = "image";

    /** 圆角图片，radius为宽的一半时正方形变成圆形 */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        // ARGB_8888 keeps an alpha channel, so everything outside the mask stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps the source only where the rounded rectangle was already drawn, so the mask
        // must be painted before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /** 圆形图片：以图片中心为圆心、radius为半径裁剪 */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The circle is centred on the image; a radius larger than half the shorter side lets the
        // image edges cut the circle flat.
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /** 等比缩小到宽高都不超过maxSide，本来就不超过时原样返回 */
    public static Bitmap compressToSizeLimit(Bitmap bitmap, int maxSide) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide <= 0 || longSide <= maxSide) {
            return bitmap;
        }
        // Example: 4000x3000 with maxSide 1000 gives scale 0.25 and 1000x750. A 4000x1 image would
        // round its height to 0, so Math.max keeps it at 1 pixel.
        float scale = (float) maxSide / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** 已下载的OEM图片的路径，文件不存在或为空时返回null */
    public static String getImagePath(String fileName) {
        File file = new File(StoragePaths.getPicDir() + File.separator + IMAGE_DIR, fileName);
        // A zero-length file counts as missing, just like an absent one.
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
    }
}
