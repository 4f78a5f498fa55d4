// Stand-in for the face liveness SDK's camera wrapper. Opens the front camera when the device has one; without a
// camera the preview stays empty and the stand-in detector still runs its steps.
package cn.welvarex.liveness.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

public class CameraManager {

    private final Context context;
    private Camera camera;
    private int width = 640;
    private int height = 480;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera = Camera.open(i);
                return;
            }
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean bindCamera(Camera camera) {
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                width = size.width;
                height = size.height;
            }
        }
        return true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void addBuffer(byte[] buffer) {
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(callback);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        } catch (Exception ignored) {
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
