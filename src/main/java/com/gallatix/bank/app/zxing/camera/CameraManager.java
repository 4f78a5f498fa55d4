/*
 * Holds one process-wide camera helper that the capture activity drives in order: openDriver,
 * startPreview, then requestPreviewFrame for each frame, with closeDriver on pause. The camera and
 * previewing fields gate each call, so calls made out of order do nothing instead of failing. It
 * also computes the on-screen scan square and wraps raw frames for the decoder.
 */
package com.gallatix.bank.app.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的后置摄像头：打开、预览、取一帧，以及屏幕上扫描框的位置（取景框视图和解码共用）
 */
public final class CameraManager {

	/**
	 * getInstance returns null until init has been called.
	 */
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private boolean previewing;

	private CameraManager(Context context) {
		// Keeps the application context, not the caller's, so the singleton does not hold an
		// activity.
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Opens the first back-facing camera; a null result is turned into an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Rotates only the displayed preview for portrait; the frame data keeps the sensor's
			// orientation.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so that no frame arrives after stopping.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 下一帧预览数据交给 callback（只一帧）
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		// Does nothing unless preview is running, so a request made after closeDriver is ignored.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public Camera.Size getPreviewSize() {
		return camera == null ? null : camera.getParameters().getPreviewSize();
	}

	/**
	 * 屏幕中央的正方形扫描框，边长为屏幕宽度的 5/8
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			Point screen = new Point(dm.widthPixels, dm.heightPixels);
			// Example on a 1080×1920 screen: side 675, left 202, top 415. The top is a third of
			// the spare height, not half.
			int size = screen.x * 5 / 8;
			int left = (screen.x - size) / 2;
			int top = (screen.y - size) / 3;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * 整帧（横向的原始预览数据）作为亮度源；二维码解码对方向不敏感
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The whole frame is used, with no crop to the framing rectangle.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
