// Stand-in for the face liveness SDK's image helpers (one type for the image and obfuscated "g" copies): NV21/JPEG
// conversion, pixels, scaling, brightness, Base64.
package cn.welvarex.liveness.image;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ImageUtils {

    // size of the last rotated frame, which encodeJpeg compresses
    private static int lastWidth = 480;
    private static int lastHeight = 640;

    public static byte[] convertNv21(byte[] data, int width, int height) {
        return data;
    }

    /** Rotates an NV21 frame by 90 degrees (front camera to portrait). */
    public static byte[] rotate(byte[] nv21, int width, int height) {
        byte[] out = new byte[nv21.length];
        lastWidth = height;
        lastHeight = width;
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = nv21[y * width + x];
            }
        }
        int uv = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = nv21[uv + y * width + x];
                out[i++] = nv21[uv + y * width + x + 1];
            }
        }
        return out;
    }

    /** The rotated frame (height x width) as JPEG. */
    public static byte[] encodeJpeg(byte[] nv21) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, lastWidth, lastHeight, null)
                .compressToJpeg(new Rect(0, 0, lastWidth, lastHeight), 90, out);
        return out.toByteArray();
    }

    public static void clear() {
    }

    public static Bitmap scaleBitmap(Bitmap bmp, int width, int height) {
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    public static int[] bitmapToPixels(Bitmap bmp) {
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return pixels;
    }

    public static Bitmap pixelsToBitmap(int[] pixels, int width, int height) {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** BGRA bytes to a bitmap. */
    public static Bitmap pixelsToBitmap(byte[] bgra, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(bgra));
        return bmp;
    }

    /** NV21 to ARGB pixels. */
    public static int[] yuvToPixels(byte[] nv21, int height, int width) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                int uvIndex = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[uvIndex] & 0xff) - 128;
                int u = (nv21[uvIndex + 1] & 0xff) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                out[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }

    public static long averageBrightness(int[] pixels, int width, int height) {
        long sum = 0;
        for (int p : pixels) {
            sum += (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
        }
        return pixels.length == 0 ? 0 : sum / pixels.length;
    }

    public static String encodeBase64(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
