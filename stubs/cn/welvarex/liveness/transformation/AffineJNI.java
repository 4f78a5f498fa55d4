// Stand-in for the face liveness SDK's native face geometry (JNI): detections post-processing, head pose, action
// checks, sharpness and blur, in plain Java with neutral answers (no face, no action passed).
package cn.welvarex.liveness.transformation;

import android.graphics.Bitmap;

public class AffineJNI {

    /** Faces as 49 floats each; none without the native model. */
    public static float[] precessDetections(int type, int size, float threshold, float[] landmarks, float[] features,
                                            float[] boxes, float[] scores) {
        return new float[0];
    }

    public static float[] headPoseEstimationProcess(float[] detections, int index) {
        return new float[4];
    }

    public static boolean newNodHeadDetection(float[] pose, float threshold) {
        return false;
    }

    public static boolean newShakeHeadDetection(float[] pose, float threshold) {
        return false;
    }

    public static boolean newOpenMouthDetection(float[] landmarks, float threshold) {
        return false;
    }

    public static float getOpenMouthDegrees(float[] landmarks) {
        return 0f;
    }

    /** Sharpness: variance of the horizontal luma gradient. */
    public static double blurDetection(int[] pixels, int width, int height) {
        double sum = 0;
        double sq = 0;
        int n = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 1; x < width; x++) {
                int a = pixels[y * width + x - 1] & 0xff;
                int b = pixels[y * width + x] & 0xff;
                int d = b - a;
                sum += d;
                sq += d * d;
                n++;
            }
        }
        return n == 0 ? 0 : sq / n - (sum / n) * (sum / n);
    }

    /** Box blur in place. */
    public static void blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, c = 0;
                for (int dx = -radius; dx <= radius; dx += Math.max(1, radius / 4)) {
                    int xx = Math.min(w - 1, Math.max(0, x + dx));
                    int p = src[y * w + xx];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    c++;
                }
                dst[y * w + x] = 0xff000000 | ((r / c) << 16) | ((g / c) << 8) | (b / c);
            }
        }
        bitmap.setPixels(dst, 0, w, 0, 0, w, h);
    }
}
