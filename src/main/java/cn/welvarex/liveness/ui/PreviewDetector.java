/*
 * Runs the camera preview and turns each preview frame into Detector input. startPreview opens and
 * binds the camera, registers the callback buffer, attaches the surface and starts the optional
 * video recorder. onPreviewFrame then feeds each frame to the recorder, copies it under a lock for
 * later snapshots, analyzes it and returns the buffer to the camera. The paused flag, set by
 * stop() and cleared by startPreview, gates both detection and buffer reuse. getPreviewBitmap
 * reads the latest copied frame to build a mirrored still image.
 */
package cn.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import cn.welvarex.Detector;
import cn.welvarex.liveness.model.DetectResult;
import cn.welvarex.liveness.type.ErrorType;
import cn.welvarex.liveness.listener.DetectListener;
import cn.welvarex.liveness.video.VideoRecorder;
import cn.welvarex.liveness.util.CameraManager;
import cn.welvarex.liveness.util.FrameAnalyzer;
import cn.welvarex.liveness.util.Logger2;
import cn.welvarex.liveness.image.ImageUtils;
import cn.welvarex.liveness.transformation.AffineJNI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PreviewDetector implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String TAG = "PreviewDetector";
    /**
     * Number of frame buffers that allocateBuffers creates and registers with the camera.
     */
    private final int bufferCount = 1;
    /**
     * true after stop(). detectFace drops frames and onPreviewFrame keeps the buffer while it is
     * set, and stop() acts only when it is false.
     */
    private boolean paused = false;
    // 相机
    private Camera camera = null;
    // 保存预览数据的缓存
    private byte[][] frameBuffers;
    // 线程池
    private ExecutorService executor;
    // 检测结果回调
    private DetectListener resultListener;
    // 人脸检测区域
    private Rect faceRect;
    // 调用者Context
    private Context context;
    /**
     * Latest frame copied in onPreviewFrame and read by getPreviewBitmap; both access it under
     * this object's lock.
     */
    private byte[] frameCopy;
    private List<Long> frameTimes = new ArrayList<>();
    private int frameTimeIndex = 0;
    // 是否录像
    private final boolean recordVideo;
    private Detector faceDetector;
    private VideoRecorder videoRecorder;
    private CameraManager cameraManager;


    /**
     * The recorder exists only when recording is requested, so later recorder calls are guarded by
     * null checks.
     */
    PreviewDetector(Context ctx, boolean recordVideo, Detector faceDetector) {
        this.context = ctx;
        this.faceDetector = faceDetector;
        cameraManager = new CameraManager(this.context);
        this.recordVideo = recordVideo;
        if (recordVideo) {
            videoRecorder = new VideoRecorder(this.context);
        }
    }


    private void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    private boolean isExecutorAlive(ExecutorService executorService) {
        return executorService != null && !executorService.isShutdown();
    }

    private void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    private void openCamera() {
        try {
            cameraManager.open();
            if (videoRecorder != null) {
                videoRecorder.setWidth(cameraManager.getWidth());
                videoRecorder.setHeight(cameraManager.getHeight());
            }
        } catch (Exception e) {
            // A failed open is reported through the listener, so setListener must be called before
            // startPreview.
            resultListener.onError(ErrorType.CAMERA_ERROR, "相机打开失败");
        }
    }


    boolean startPreview(SurfaceHolder holder) {
        boolean permit = true;
        // Reuses a camera the manager still holds and opens one only when it holds none.
        if (cameraManager.getCamera() == null) {
            openCamera();
        }
        // When binding fails, nothing else is set up and the method returns false, which the
        // Activity treats as no camera.
        if (cameraManager.bindCamera(cameraManager.getCamera())) {
            ensureExecutor();

            allocateBuffers();
            if (holder != null) {
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                cameraManager.setPreviewCallback(this);
                setPreviewDisplay(holder);
                // paused is cleared only once a surface is attached, so detection resumes together
                // with the display.
                paused = false;
            }
        } else {
            permit = false;
        }

        return permit;
    }

    void setListener(DetectListener resultListener) {
        this.resultListener = resultListener;
    }


    void stop() {
        // Acts once per pause: repeated calls do nothing until startPreview or setPaused(false)
        // clears the flag. Nulling frameBuffers makes the next allocateBuffers register fresh
        // buffers.
        if (!paused) {
            setPaused(true);
            cameraManager.release();
            frameBuffers = null;
            shutdownExecutor();
            if (videoRecorder != null) {
                videoRecorder.stop();
            }
        }
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    void release() {
        stop();
    }

    /**
     * 分配缓存
     */
    private void allocateBuffers() {
        if (frameBuffers == null) {
            Camera activeCamera = cameraManager.getCamera();
            if (activeCamera != null) {
                // The size is bytes per pixel times pixel count times 3/2. For NV21,
                // getBitsPerPixel gives 12 and integer division by 8 yields 1, so a 640x480
                // preview gets 640*480*3/2 = 460800 bytes. frameCopy has the same size so each
                // frame fits in the copy.
                frameBuffers = new byte[bufferCount][ImageFormat.getBitsPerPixel(activeCamera.getParameters().getPreviewFormat()) / 8 * cameraManager.getHeight() * cameraManager.getWidth() * 3 / 2];
                frameCopy = new byte[ImageFormat.getBitsPerPixel(activeCamera.getParameters().getPreviewFormat()) / 8 * cameraManager.getHeight() * cameraManager.getWidth() * 3 / 2];
                for (int i = 0; i < bufferCount; i++) {
                    cameraManager.addBuffer(frameBuffers[i]);
                }
            }
        }
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        if (holder != null) {
            cameraManager.setDisplay(holder);
            // Each call restarts the preview and the recorder; surfaceCreated and surfaceChanged
            // call this again.
            cameraManager.startPreview();
            if (videoRecorder != null) {
                videoRecorder.start();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Surface callbacks re-attach only when the manager holds a camera.
        Camera activeCamera = cameraManager.getCamera();
        if (activeCamera != null) {
            setPreviewDisplay(holder);
        }
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Camera activeCamera = cameraManager.getCamera();
        if (activeCamera != null) {
            setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (cameraManager != null) {
            // Only the preview stops here; releasing the camera is left to stop().
            cameraManager.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (data == null) {
            return;
        }
        if (camera == null) {
            camera = previewCamera;
        }

        if (recordVideo && videoRecorder != null) {
            // Every frame goes to the recorder before detection, including frames that detection
            // later drops.
            videoRecorder.writeFrame(data);
        }
        synchronized (this) {
            // The copy is taken under the lock that getPreviewBitmap also holds, so a snapshot
            // never mixes two frames.
            System.arraycopy(data, 0, frameCopy, 0, data.length);
        }

        detectFace(data, previewCamera);

        // 将当前回调过来的 data 缓存交还给相机继续使用 (not after stop() has released the camera)
        if (!paused) {
            // Returning the buffer lets the camera fill it again; after stop() the buffer is kept.
            previewCamera.addCallbackBuffer(data);
        }
    }

    private void detectFace(final byte[] data, final Camera camera) {
        // Frames are dropped while paused, when there is no Detector, or once the Activity is
        // finishing; the context is cast to Activity for that check.
        if(faceDetector != null && context != null && !((Activity)context).isFinishing() && !paused){
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                final DetectResult result = FrameAnalyzer.getInstance().analyze(context,data, size, faceRect);
                // Frames without a detected face never reach the Detector.
                if(result == null || result.getFace() == null){
                    return;
                }
                // A second DetectResult carries the raw bytes and preview size; data is the camera
                // buffer itself, which onPreviewFrame hands back to the camera right after this
                // returns.
                DetectResult frame = new DetectResult();
                frame.setData(data);
                frame.setWidth(size.width);
                frame.setHeight(size.height);
                faceDetector.process(result, frame);

            } catch (Exception e) {
                // Exceptions are only printed, so one bad frame does not stop the preview
                // callbacks.
                e.printStackTrace();
            }
        }
    }

    public Bitmap getPreviewBitmap(boolean blur) {
        // 先将原数据转换并旋转、编码，然后水平翻转
        byte[] yuv;
        synchronized (this) {
            // Only the conversion reads frameCopy, so only it runs under the lock; rotation and
            // encoding work on its output.
            yuv = ImageUtils.convertNv21(frameCopy, cameraManager.getHeight(), cameraManager.getWidth());
        }
        byte[] rotated = ImageUtils.rotate(yuv, cameraManager.getWidth(), cameraManager.getHeight());
        byte[] compressed = ImageUtils.encodeJpeg(rotated);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.length, options);

        Matrix matrix = new Matrix();

        // Scaling x by -1 mirrors the image horizontally, and createBitmap with the matrix returns
        // a new bitmap.
        matrix.setScale(-1, 1);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The blur runs in place with radius 20, the same radius showPreview uses for a given
        // bitmap.
        if (blur) {
            AffineJNI.blurBitmap(bitmap, 20);
        }
        return bitmap;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    void setDetectRect(Rect detectRect) {
        this.faceRect = detectRect;
    }

    private void calculateFps() {
        long now = System.currentTimeMillis();

        frameTimes.add(now);

        while(frameTimeIndex < frameTimes.size() && frameTimes.get(frameTimeIndex) < now - 1000){
            ++frameTimeIndex;
        }
        int fps = frameTimes.size() - frameTimeIndex;

        if(frameTimeIndex > 100) {
            frameTimes = frameTimes.subList(frameTimeIndex, frameTimes.size() - 1);
            frameTimeIndex = 0;
        }
        Logger2.debug(TAG, "calculateFps", "mFps", fps);
    }

    public String getVideoPath(){
        // Null when recording was not requested, and the Activity passes this on as the video
        // extra.
        if(videoRecorder != null){
            return videoRecorder.getPath();
        }
        return null;
    }

}
