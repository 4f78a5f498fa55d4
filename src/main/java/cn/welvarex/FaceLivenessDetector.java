/*
 * Runs a face liveness check one frame at a time. Each frame given to detect becomes a Bitmap and
 * goes through the face model. The face is then checked for eye spacing, landmark bounds and
 * brightness, and a head pose model runs before the action at the head of steps is judged. A
 * passing frame is recorded into resultList, its step is removed and the step timer restarts. When
 * steps runs out, the collected frames go to the listener and the first frame's image bytes are
 * posted for hack detection, whose reply ends in onSuccess or onError. Call order is: constructor
 * (loads three models), setListener, start, repeated detect, then release.
 */
package cn.welvarex;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import cn.welvarex.liveness.model.DetectResult;
import cn.welvarex.liveness.model.FrameData;
import cn.welvarex.liveness.model.HackResult;
import cn.welvarex.liveness.type.Complexity;
import cn.welvarex.liveness.type.DetectMode;
import cn.welvarex.liveness.type.FaceStatus;
import cn.welvarex.liveness.type.LivenessAction;
import cn.welvarex.liveness.d.HttpCallback;
import cn.welvarex.liveness.d.LivenessListener;
import cn.welvarex.liveness.image.ImageUtils;
import cn.welvarex.liveness.util.Logger2;
import cn.welvarex.liveness.g.ScreenUtils;
import cn.welvarex.liveness.g.a.HttpClient;
import cn.welvarex.liveness.g.a.ResponseParser;

import cn.welvarex.liveness.transformation.AffineJNI;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 人脸活体检测
 */
public class FaceLivenessDetector implements AppConfig {
    //人脸模型入参宽度
    private static final int FACE_INPUT_WIDTH = 160;
    //人脸模型入参高度
    private static final int FACE_INPUT_HEIGHT = 160;
    //眨眼模型入参宽高
    private static final int EYE_CROP_SIZE = 64;
    //检测前背景最大灰度
    private static final int MAX_BACKGROUND_LUMA = 250;
    //检测前背景最小灰度
    private static final int MIN_BACKGROUND_LUMA = 40;
    //检测前人眼最大距离
    private static int MAX_EYE_SPACING = 140;
    //检测前人眼最小距离
    private static int MIN_EYE_SPACING = 70;
    //当前步骤人脸区域的大小
    private float faceArea = 0;
    //当前帧的检测结果
    private FrameData frameResult;
    //当前帧的图片（第二张图缺少时记录它）
    private Bitmap frameBitmap;
    //人脸模型入参数据内存
    private ByteBuffer faceInputBuffer;
    //眨眼模型入参数据内存
    private ByteBuffer eyeInputBuffer = null;
    //头部姿态模型入参数据内存
    private ByteBuffer headPoseInputBuffer = null;
    //上下文对象
    private Context context;
    //监听接口
    private LivenessListener listener;
    //人脸模型存放数据的数组
    private int[] facePixels = new int[FACE_INPUT_WIDTH * FACE_INPUT_HEIGHT];
    //头部姿态模型存放数据的数组
    private int[] headPosePixels = new int[EYE_CROP_SIZE * EYE_CROP_SIZE];
    //眨眼模型存放数据的数组
    private int[] eyePixels = new int[EYE_CROP_SIZE * EYE_CROP_SIZE];
    //需要检测的动作
    private ArrayList<LivenessAction> steps;
    //锐度列表
    private ArrayList<Double> blurHistory = new ArrayList<>();
    //图片结果列表
    private ArrayList<FrameData> resultList = new ArrayList<>();
    /**
     * Log tag used by the upload callbacks.
     */
    private static final String TAG = "FaceLivenessDetector";
    //阈值参数
    private Complexity thresholds;
    //超时时间
    private int timeoutSeconds = -1;
    //开始检测的时间
    private long startTimeMillis = 0;
    //是否输出调试日志
    private boolean debugEnabled;
    //检测模式
    private DetectMode detectMode;
    //质量阈值
    private float qualityThreshold;
    //===============人脸过滤模型=================
    //人脸模型类型
    private static final int FACE_MODEL_TYPE = 1;
    //人脸模型
    private org.tensorflow.liteliveness.Interpreter faceModel;
    //人脸入参标准化偏移量
    private static final float FACE_NORMALIZE_MEAN = 127.5F;
    //人脸入参标准化比例
    private static final float FACE_NORMALIZE_SCALE = 127.5F;
    //人脸模型输出数组
    private float[] faceLandmarks = null;
    //人脸模型输出数组
    private float[] faceFeatures = null;
    //人脸模型输出数组
    private float[] faceBoxes = null;
    //人脸模型输出数组
    private float[] faceScores = null;
    //存放人脸模型返回结果的map
    private HashMap<Integer, Object> faceOutputs = new HashMap<>();
    //===============人眼状态检测模型=================
    //人眼状态检测类型
    private static final int EYE_MODEL_TYPE = 3;
    //人眼状态模型
    private org.tensorflow.liteliveness.Interpreter eyeModel;
    //人眼状态模型输出
    private float[][] eyeOutput = null;
    //存放人眼状态模型返回结果的map
    private HashMap<Integer, Object> eyeOutputs = new HashMap<>();
    //眨眼状态标记
    private boolean rightBlinked = false, leftBlinked = false;
    //===============头部姿态检测模型=================
    //头部入参偏移量
    private static final float HEAD_NORMALIZE_OFFSET = 0F;
    //头部入参比例
    private static final float HEAD_NORMALIZE_SCALE = 1F;
    //头部姿态模型类型
    private static final int HEAD_MODEL_TYPE = 2;
    //头部姿态模型
    private org.tensorflow.liteliveness.Interpreter headPoseModel;
    //头部姿态角度
    private float[][] headPoseOutput = null;
    //存放头部姿态模型返回结果的map
    private HashMap<Integer, Object> headPoseOutputs = new HashMap<>();

    //姿态图片大小
    private static final int POSE_CROP_SIZE = 64;

    /**
     * Copies the settings from config and then loads the face, head pose and eye models in that
     * order. A missing model asset throws IllegalArgumentException out of the constructor.
     */
    public FaceLivenessDetector(DetectorConfig config) {
        this.context = config.getContext();
        this.steps = config.getSteps();
        this.thresholds = config.getComplexity();
        this.timeoutSeconds = config.getTimeoutSeconds();
        this.detectMode = config.getDetectMode();
        this.debugEnabled = config.isDebugEnabled();
        this.qualityThreshold = config.getQualityThreshold();
        if (config.getMinEyeSpacing() > 0) {
            // The spacing bounds are static, so a positive override here also applies to every
            // detector created later in the process.
            MIN_EYE_SPACING = config.getMinEyeSpacing();
        }
        if (config.getMaxEyeSpacing() > 0) {
            MAX_EYE_SPACING = config.getMaxEyeSpacing();
        }

        loadFaceModel();
        loadHeadPoseModel();
        loadEyeModel();
    }

    /**
     * 加载模型
     */
    private MappedByteBuffer loadModelFile(Context context, String modelName) {
        // Memory-maps the asset read-only from the descriptor's start offset and declared length,
        // because the asset sits inside the packaged file. Under FileChannel rules the mapping
        // stays valid after the channel and streams are closed. Returns null on IOException, and
        // each loader turns that null into IllegalArgumentException.
        MappedByteBuffer modelFile;
        try {
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelName);
            FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            modelFile = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset,
                    declaredLength);
            fileChannel.close();
            inputStream.close();
            fileDescriptor.close();
            byte[] b = new byte[modelFile.remaining()];
            modelFile.get(b, 0, b.length);
        } catch (IOException e) {
            return null;
        }

        return modelFile;
    }



    /**
     * 把图片转换为人脸模型入参
     */
    private void fillFaceInput(Bitmap bmp) {
        // Does nothing when the buffer is null, which is the case after release.
        if (faceInputBuffer == null) {
            return;
        }
        ((Buffer) faceInputBuffer).rewind();
        // facePixels holds exactly 160x160 values, so the bitmap must already be scaled to that
        // size, as checkFace does.
        bmp.getPixels(facePixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        int pixel = 0;
        for (int i = 0; i < FACE_INPUT_HEIGHT; ++i) {
            for (int j = 0; j < FACE_INPUT_WIDTH; ++j) {
                int val = facePixels[pixel++];
                // Writes R, G, B as three floats per pixel, mapped by (c - 127.5) / 127.5 into
                // [-1, 1]. For example 255 becomes 1.0 and 0 becomes -1.0. Twelve bytes per pixel
                // matches the 160*160*3*4 buffer size.
                faceInputBuffer.putFloat((((val >> 16) & 0xFF) - FACE_NORMALIZE_MEAN) / FACE_NORMALIZE_SCALE);
                faceInputBuffer.putFloat((((val >> 8) & 0xFF) - FACE_NORMALIZE_MEAN) / FACE_NORMALIZE_SCALE);
                faceInputBuffer.putFloat((((val) & 0xFF) - FACE_NORMALIZE_MEAN) / FACE_NORMALIZE_SCALE);
            }
        }
    }

    /**
     * Runs the face model on a 160x160 copy of the frame, then applies the checks in order:
     * detection score, face count, face box, eye spacing and landmark bounds. The first failure
     * reports through fail and returns false. A face that passes every check moves on to
     * brightness, pose and the per-action check.
     */
    private boolean checkFace(DetectResult yuvImage, Bitmap originBmp, LivenessAction step) {
        if (faceModel == null) {
            return fail(step, FaceStatus.SDK_INIT_ERROR);
        }
        //人脸过滤模型
        Bitmap bmp = cn.welvarex.liveness.image.ImageUtils.scaleBitmap(originBmp, FACE_INPUT_WIDTH, FACE_INPUT_HEIGHT);
        fillFaceInput(bmp);

        faceModel.runForMultipleInputsOutputs(new Object[]{faceInputBuffer}, faceOutputs);
        // The model has just written into the four arrays registered in faceOutputs, so the native
        // routine reads this frame's outputs. The code treats result[1] as the score and each face
        // as 49 floats.
        float[] result = AffineJNI.precessDetections(2, 540, 0.2F, faceLandmarks, faceFeatures, faceBoxes, faceScores);
        // Any score of 0.99 or below counts as NO_FACE.
        if (result[1] > 0.99F) {
            int faceCount = result.length / 49;
            // For example, a result of length 98 gives two faces. Extra faces fail only the
            // NO_POSE step; the other steps just tell the listener onFaceCount(1) and go on.
            if (faceCount > 1) {
                if (step == LivenessAction.NO_POSE) {
                    return fail(step, FaceStatus.MORE_THAN_ONE_FACE);
                } else {
                    listener.onFaceCount(1);
                }
            }
        } else {
            return fail(step, FaceStatus.NO_FACE);
        }

        //人脸角度和在图片中的情况校验
        {
            float[] rect = AffineJNI.headPoseEstimationProcess(result, 1);
            if (rect != null && rect.length == 4) {
                // rect values are fractions of the image, as the crop in checkFaceAndPose shows.
                // For example, (0.2, 0.1, 0.7, 0.6) gives an area of 0.5 * 0.5 = 0.25. This area
                // is passed to every later listener callback for the frame.
                faceArea = (rect[2] - rect[0]) * (rect[3] - rect[1]);
            } else {
                return fail(step, FaceStatus.NO_FACE);
            }
            //人眼间距过大
            int density = ScreenUtils.computeScale(context, context.getResources().getDisplayMetrics().widthPixels);
            // Each eye's x is the mean of three result entries.
            float leftEyeX = (result[19] + result[21] + result[39]) / 3;
            float rightEyeX = (result[23] + result[25] + result[41]) / 3;
            // Spacing is the x gap times the scale returned by computeScale. For example, a gap of
            // 0.15 with a scale of 600 gives 90, which lies inside the default 70 to 140 range.
            if ((rightEyeX - leftEyeX) * density > MAX_EYE_SPACING) {
                return fail(step, FaceStatus.LARGE_EYE_SPACING);
            }
            //人眼间距过小
            if ((rightEyeX - leftEyeX) * density < MIN_EYE_SPACING) {
                return fail(step, FaceStatus.SMALL_EYE_SPACING);
            }
            //人脸不完整
            if (!isFaceValid(result)) {
                return fail(step, FaceStatus.PART_OF_FACE);
            }

            return checkFaceAndPose(yuvImage, originBmp, step, result, rect);
        }
    }

    /**
     * Crops the face box from the full frame and checks its average brightness. A value below 40
     * or above 250 fails. Otherwise it runs the head pose model on a 64x64 copy of the crop and
     * hands off to the check for the current action. The default branch returns false without
     * calling fail, so the listener gets no failure callback for that action.
     */
    private boolean checkFaceAndPose(DetectResult yuvImage, Bitmap originBmp, LivenessAction step, float[] result, float[] rect) {
        FaceStatus status;
        // Turns the fractions into pixels. For example, rect (0.2, 0.1, 0.7, 0.6) on a 480x640
        // frame gives x=96, y=64, w=240, h=320. The box must lie inside the frame or createBitmap
        // throws.
        Bitmap crop = Bitmap.createBitmap(originBmp, (int) (rect[0] * originBmp.getWidth()),
                (int) (rect[1] * originBmp.getHeight()),
                (int) (rect[2] * originBmp.getWidth() - rect[0] * originBmp.getWidth()),
                (int) (rect[3] * originBmp.getHeight() - rect[1] * originBmp.getHeight()));
        //人脸区域亮度
        long brightness = cn.welvarex.liveness.image.ImageUtils.averageBrightness(cn.welvarex.liveness.image.ImageUtils.bitmapToPixels(crop), crop.getWidth(), crop.getHeight());

        if (brightness < MIN_BACKGROUND_LUMA) {
            status = FaceStatus.BACKGROUND_TOO_DARK;
        } else if (brightness > MAX_BACKGROUND_LUMA) {
            status = FaceStatus.BACKGROUND_TOO_BRIGHT;
        } else {
            //获取头部姿态
            fillHeadPoseInput(ImageUtils.scaleBitmap(crop, POSE_CROP_SIZE, POSE_CROP_SIZE));
            // Fills headPoseOutput. The action checks read its [0][0] and [0][1] values right
            // after this call.
            headPoseModel.runForMultipleInputsOutputs(new Object[]{headPoseInputBuffer}, headPoseOutputs);
            //检测何种姿态
            switch (step) {
                case NO_POSE:
                    return checkNoPose(yuvImage, result, originBmp, step);
                case OPEN_MOUTH:
                    return checkOpenMouth(yuvImage, step, result);
                case SHAKE_HEAD:
                    return checkShakeHead(yuvImage, step);
                case NOD_HEAD:
                    return checkNodHead(yuvImage, step);
                case BLINK:
                    return checkBlink(yuvImage, originBmp, result, step);
                default:
                    return false;
            }
        }
        return fail(step, status);
    }

    /**
     * 眨眼检测
     */
    private boolean checkBlink(DetectResult yuvImage, Bitmap originBmp, float[] result, LivenessAction step) {
        //判断人脸的位置是否正对
        if (Math.abs(headPoseOutput[0][0] - 8) > 15 || Math.abs(headPoseOutput[0][1] + 5) > 15) {
            // Frontal gate: fails when headPoseOutput[0][0] differs from 8 by more than 15, or
            // [0][1] differs from -5 by more than 15. For example, (20, -5) passes because 12 is
            // at most 15, while (24, -5) fails.
            return fail(step, FaceStatus.FACING_THE_SCREEN_ERROR);
        }
        //获取当前闭眼情况(只有偏转角度正确才判断是否眨眼)
        Bitmap eyeBmp = Bitmap.createBitmap(originBmp, (int) (result[39] * originBmp.getWidth() - (result[11] - result[7]) * originBmp.getWidth() * 1.2 / 2),
                (int) (result[40] * originBmp.getHeight() - (result[40] - result[10]) * originBmp.getHeight() * 1.6 / 2),
                (int) ((result[11] - result[7]) * originBmp.getWidth() * 1.2), (int) ((result[40] - result[10]) * originBmp.getHeight() * 1.6));
        // The eye crop is centred on result[39], result[40]. Its width is 1.2 times the
        // result[7]..result[11] span and its height is 1.6 times the result[10]..result[40] span.
        // On a 480-wide frame, a span of 0.1 gives a width of 57 px. The crop is then scaled to
        // 64x64 for the eye model.
        eyeBmp = ImageUtils.scaleBitmap(eyeBmp, EYE_CROP_SIZE, EYE_CROP_SIZE);
        fillEyeInput(eyeBmp);
        eyeModel.runForMultipleInputsOutputs(new Object[]{eyeInputBuffer}, eyeOutputs);
        // Uses only the first crop's scores. Once a state has been recorded, a later frame showing
        // that same state above the threshold fails. The flags stay set until start runs.
        if ((leftBlinked && eyeOutput[0][0] > thresholds.getBlinkThreshold()) ||
                (rightBlinked && eyeOutput[0][1] > thresholds.getBlinkThreshold())) {
            //已记录过的状态再次出现，判定失败
            return fail(step, FaceStatus.BLINK_ERROR);
        }
        // eyeOutput is the same array the eye model writes into, so the first crop's scores must
        // be copied before the second run overwrites them.
        float[][] leftEyeOutput = new float[1][2];
        for (int i = 0; i < eyeOutput.length; i++) {
            System.arraycopy(eyeOutput[i], 0, leftEyeOutput[i], 0, eyeOutput[i].length);
        }
        // The log labels output 0 as open and output 1 as closed.
        frameResult.appendEyeLog("开：" + leftEyeOutput[0][0] + "|闭：" + leftEyeOutput[0][1]);

        eyeBmp = Bitmap.createBitmap(originBmp, (int) (result[41] * originBmp.getWidth() - (result[17] - result[13]) * originBmp.getWidth() * 1.2 / 2),
                (int) (result[42] * originBmp.getHeight() - (result[42] - result[16]) * originBmp.getHeight() * 1.6 / 2),
                (int) ((result[17] - result[13]) * originBmp.getWidth() * 1.2), (int) ((result[42] - result[16]) * originBmp.getHeight() * 1.6));
        eyeBmp = ImageUtils.scaleBitmap(eyeBmp, EYE_CROP_SIZE, EYE_CROP_SIZE);
        fillEyeInput(eyeBmp);
        eyeModel.runForMultipleInputsOutputs(new Object[]{eyeInputBuffer}, eyeOutputs);
        // From here on, eyeOutput holds the second crop's scores.
        frameResult.appendBlinkLog("开：" + eyeOutput[0][0] + "|闭：" + eyeOutput[0][1]);
        {
            // A flag is set only when both crops exceed the threshold on the same output.
            // rightBlinked tracks output 1 and leftBlinked tracks output 0.
            if (eyeOutput[0][1] > thresholds.getBlinkThreshold() && leftEyeOutput[0][1] > thresholds.getBlinkThreshold()) {
                rightBlinked = true;
            }
            if (eyeOutput[0][0] > thresholds.getBlinkThreshold() && leftEyeOutput[0][0] > thresholds.getBlinkThreshold()) {
                leftBlinked = true;
            }
            // Passes once both flags have been set, in either order, across frames of this step.
            if (leftBlinked && rightBlinked) {
                frameResult.setPassed(true);
                recordResult(yuvImage, step);
                return true;
            }
        }
        return fail(step, FaceStatus.BLINK_ERROR);
    }

    /**
     * 点头检测
     */
    private boolean checkNodHead(DetectResult yuvImage, LivenessAction step) {
        // The native routine decides from the whole pose vector and the nod threshold. Only [0][1]
        // is logged.
        boolean result = AffineJNI.newNodHeadDetection(headPoseOutput[0], thresholds.getNodThreshold());
        frameResult.appendLog(headPoseOutput[0][1] + "阈值：" + thresholds.getNodThreshold());
        if (result) {
            frameResult.setPassed(true);
            recordResult(yuvImage, step);
            return true;
        }
        return fail(step, FaceStatus.NOD_HEAD_ERROR);
    }

    /**
     * 开口检测
     */
    private boolean checkOpenMouth(DetectResult yuvImage, LivenessAction step, float[] result) {
        // Copies the 42 entries at indices 7..48. This is safe because isFaceValid already
        // rejected results shorter than 49.
        float[] pos = new float[42];
        System.arraycopy(result, 7, pos, 0, 40 + 2);
        boolean openMouth = AffineJNI.newOpenMouthDetection(pos, thresholds.getMouthThreshold());
        frameResult.appendMouthLog(openMouth + "阈值：" + thresholds.getMouthThreshold());
        if (openMouth) {
            frameResult.setPassed(true);
            recordResult(yuvImage, step);
            return true;
        }
        return fail(step, FaceStatus.OPEN_MOUTH_ERROR);
    }

    /**
     * 平脸检测
     */
    private boolean checkNoPose(DetectResult yuvImage, float[] result, Bitmap originBmp, LivenessAction step) {
        // Requires a frontal face, a closed mouth and both eye crops scoring above the threshold
        // on output 0, and then steady blur. Each failing gate reports its own status.
        FaceStatus status;
        //判断人脸的位置是否正对
        if (!(Math.abs(headPoseOutput[0][0] - 8) < 15) || !(Math.abs(headPoseOutput[0][1] + 5) < 15)) {
            // The bounds here are strict, so a difference of exactly 15 fails here but passes the
            // blink gate.
            status = FaceStatus.FACING_THE_SCREEN_ERROR;
            return fail(step, status);
        }
        //判断是否张嘴
        {
            float[] pos = new float[42];
            System.arraycopy(result, 7, pos, 0, 42);
            // An open mouth reports the same status as a turned head, so the listener cannot tell
            // the two apart.
            if (AffineJNI.getOpenMouthDegrees(pos) > thresholds.getMouthThreshold()) {
                status = FaceStatus.FACING_THE_SCREEN_ERROR;
                return fail(step, status);
            }
        }
        //获取当前闭眼情况(只有偏转角度正确才判断是否闭眼)
        Bitmap eyeBmp = Bitmap.createBitmap(originBmp, (int) (result[39] * originBmp.getWidth() - (result[11] - result[7]) * originBmp.getWidth() * 1.2 / 2),
                (int) (result[40] * originBmp.getHeight() - (result[40] - result[10]) * originBmp.getHeight() * 1.6 / 2),
                (int) ((result[11] - result[7]) * originBmp.getWidth() * 1.2), (int) ((result[40] - result[10]) * originBmp.getHeight() * 1.6));
        eyeBmp = ImageUtils.scaleBitmap(eyeBmp, EYE_CROP_SIZE, EYE_CROP_SIZE);
        fillEyeInput(eyeBmp);
        eyeModel.runForMultipleInputsOutputs(new Object[]{eyeInputBuffer}, eyeOutputs);
        // The first eye crop must score above the threshold on output 0.
        if (eyeOutput[0][0] <= thresholds.getBlinkThreshold()) {
            status = FaceStatus.BLINK_FACING_THE_SCREEN_ERROR;
            return fail(step, status);
        }

        eyeBmp = Bitmap.createBitmap(originBmp, (int) (result[41] * originBmp.getWidth() - (result[17] - result[13]) * originBmp.getWidth() * 1.2 / 2),
                (int) (result[42] * originBmp.getHeight() - (result[42] - result[16]) * originBmp.getHeight() * 1.6 / 2),
                (int) ((result[17] - result[13]) * originBmp.getWidth() * 1.2), (int) ((result[42] - result[16]) * originBmp.getHeight() * 1.6));
        eyeBmp = ImageUtils.scaleBitmap(eyeBmp, EYE_CROP_SIZE, EYE_CROP_SIZE);
        fillEyeInput(eyeBmp);
        eyeModel.runForMultipleInputsOutputs(new Object[]{eyeInputBuffer}, eyeOutputs);
        // The second eye crop must also score above the threshold on output 0.
        if (eyeOutput[0][0] > thresholds.getBlinkThreshold()) {
            //在记录本帧锐度之前判断锐度是否稳定
            boolean blurStable = isBlurStable();
            frameResult.appendBlinkLog(eyeOutput[0][0] + "");
            // The frame is recorded whether or not blur is steady, so its blur joins blurHistory
            // either way. Because stability is checked before that append, at least five earlier
            // blur scores must exist. Those scores can include frames recorded in earlier steps.
            recordResult(yuvImage, step);
            if (blurStable) {
                return true;
            }
            status = FaceStatus.SHAKE_MOBILE;
            return fail(step, status);
        }
        status = FaceStatus.BLINK_FACING_THE_SCREEN_ERROR;
        return fail(step, status);
    }

    /**
     * 摇头检测
     */
    private boolean checkShakeHead(DetectResult yuvImage, LivenessAction step) {
        // The native routine decides from the whole pose vector and the shake threshold. Only
        // [0][0] is logged.
        boolean result = AffineJNI.newShakeHeadDetection(headPoseOutput[0], thresholds.getShakeThreshold());
        frameResult.appendShakeLog(headPoseOutput[0][0] + "阈值：" + thresholds.getShakeThreshold());
        if (result) {
            frameResult.setPassed(true);
            recordResult(yuvImage, step);
            return true;
        }
        return fail(step, FaceStatus.SHAKE_HEAD_ERROR);
    }

    /**
     * 加载头部姿态数据
     */
    private void loadHeadPoseModel() {
        // Loads the head pose model, registers its output array and allocates its input buffer.
        MappedByteBuffer headPoseModelBuffer = loadModelFile(context, "live_head_pose.model");
        if (headPoseModelBuffer == null) {
            throw new IllegalArgumentException("姿态模型初始化失败");
        }
        headPoseOutput = new float[1][3];
        // The interpreter writes into this exact array through the map. Replacing headPoseOutput
        // with a new array would stop the checks from seeing model results.
        headPoseOutputs.put(0, headPoseOutput);
        headPoseModel = new org.tensorflow.liteliveness.Interpreter(headPoseModelBuffer, HEAD_MODEL_TYPE);
        // 64*64 pixels * 3 channels * 4 bytes comes to 49152 bytes in native byte order.
        headPoseInputBuffer = ByteBuffer.allocateDirect(POSE_CROP_SIZE * POSE_CROP_SIZE * 3 * 4);
        headPoseInputBuffer.order(ByteOrder.nativeOrder());
    }

    /**
     * 加载人脸数据
     */
    private void loadFaceModel() {
        // The four output arrays are registered under output indices 0 to 3, and checkFace hands
        // them to the native routine. The input buffer is 160*160*3*4 = 307200 bytes.
        MappedByteBuffer faceModelBuffer = loadModelFile(context, "live_face.model");
        if (faceModelBuffer == null) {
            throw new IllegalArgumentException("人脸模型初始化失败");
        }
        faceLandmarks = new float[2160];
        faceFeatures = new float[22680];
        faceBoxes = new float[1080];
        faceScores = new float[2160];
        faceOutputs.put(0, faceLandmarks);
        faceOutputs.put(1, faceFeatures);
        faceOutputs.put(2, faceBoxes);
        faceOutputs.put(3, faceScores);
        faceModel = new org.tensorflow.liteliveness.Interpreter(faceModelBuffer, FACE_MODEL_TYPE);
        faceInputBuffer = ByteBuffer.allocateDirect(FACE_INPUT_HEIGHT * FACE_INPUT_WIDTH * 3 * 4);
        faceInputBuffer.order(ByteOrder.nativeOrder());
    }

    /**
     * 把图片转换为姿态模型入参
     */
    private void fillHeadPoseInput(Bitmap bmp) {
        // With offset 0 and scale 1, channels pass through unchanged as 0..255 floats. For
        // example, a channel value of 200 becomes 200.0.
        if (headPoseInputBuffer == null) {
            return;
        }
        ((Buffer) headPoseInputBuffer).rewind();
        bmp.getPixels(headPosePixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

        //偏转角度标准化处理
        int pixel = 0;
        for (int i = 0; i < POSE_CROP_SIZE; ++i) {
            for (int j = 0; j < POSE_CROP_SIZE; ++j) {
                int val = headPosePixels[pixel++];
                headPoseInputBuffer.putFloat((((val >> 16) & 0xFF) - HEAD_NORMALIZE_OFFSET) / HEAD_NORMALIZE_SCALE);
                headPoseInputBuffer.putFloat((((val >> 8) & 0xFF) - HEAD_NORMALIZE_OFFSET) / HEAD_NORMALIZE_SCALE);
                headPoseInputBuffer.putFloat((((val) & 0xFF) - HEAD_NORMALIZE_OFFSET) / HEAD_NORMALIZE_SCALE);
            }
        }
    }

    /**
     * 加载眨眼姿态数据
     */
    private void loadEyeModel() {
        // The eye output is a 1x2 array under key 0, which checkBlink and checkNoPose read after
        // each run.
        MappedByteBuffer eyeModelBuffer = loadModelFile(context, "live_eye_pose.model");
        if (eyeModelBuffer == null) {
            throw new IllegalArgumentException("眨眼模型初始化失败");
        }
        eyeModel = new org.tensorflow.liteliveness.Interpreter(eyeModelBuffer, EYE_MODEL_TYPE);
        eyeOutput = new float[1][2];
        eyeOutputs.put(0, eyeOutput);
        eyeInputBuffer = ByteBuffer.allocateDirect(EYE_CROP_SIZE * EYE_CROP_SIZE * 3 * 4);
        eyeInputBuffer.order(ByteOrder.nativeOrder());
    }

    /**
     * 把图片转换为眨眼模型入参
     */
    private void fillEyeInput(Bitmap bmp) {
        // Reuses the head pose constants, so the eye model also receives raw 0..255 floats. The
        // bitmap must already be 64x64 to fit eyePixels.
        if (eyeInputBuffer == null) {
            return;
        }
        bmp.getPixels(eyePixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        ((Buffer) eyeInputBuffer).rewind();

        //像素标准化处理
        int pixel = 0;
        for (int i = 0; i < EYE_CROP_SIZE; ++i) {
            for (int j = 0; j < EYE_CROP_SIZE; ++j) {
                int val = eyePixels[pixel++];
                eyeInputBuffer.putFloat((((val >> 16) & 0xFF) - HEAD_NORMALIZE_OFFSET) / HEAD_NORMALIZE_SCALE);
                eyeInputBuffer.putFloat((((val >> 8) & 0xFF) - HEAD_NORMALIZE_OFFSET) / HEAD_NORMALIZE_SCALE);
                eyeInputBuffer.putFloat((((val) & 0xFF) - HEAD_NORMALIZE_OFFSET) / HEAD_NORMALIZE_SCALE);
            }
        }
    }

    /**
     * 记录结果
     */
    private void recordResult(DetectResult result, LivenessAction step) {
        // Rebuilds the bitmap from the YUV data, or falls back to the frame's Bitmap when YUV is
        // missing. It then appends the blur score to blurHistory and mirrors the image
        // horizontally. The base64 mirror overwrites any earlier message. NO_POSE frames go to
        // keepBestResult and all other actions go to addResultIfValid.
        Bitmap bmp = result == null || result.getData() == null ? frameBitmap : cn.welvarex.liveness.image.ImageUtils.pixelsToBitmap(cn.welvarex.liveness.image.ImageUtils.yuvToPixels(result.getData(), result.getHeight(), result.getWidth()),
                result.getWidth(), result.getHeight());
        double blur = computeBlur(bmp);
        blurHistory.add(blur);
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        Bitmap mirrorBmp = Bitmap.createBitmap(bmp, 0, 0,
                bmp.getWidth(), bmp.getHeight(), matrix, true);

        frameResult.appendLog(cn.welvarex.liveness.image.ImageUtils.encodeBase64(toPortrait(mirrorBmp)));
        frameResult.setMessage(cn.welvarex.liveness.image.ImageUtils.encodeBase64(mirrorBmp));
        //记录动作
        frameResult.setAction(step);
        frameResult.setBlurScore(blur);
        switch (step) {
            case NO_POSE:
                keepBestResult();
                break;
            case OPEN_MOUTH:
            case SHAKE_HEAD:
            case NOD_HEAD:
            case BLINK:
                addResultIfValid();
                break;
        }
    }

    /**
     * 图片锐度检测
     */
    private double computeBlur(Bitmap bmp) {
        // Blur score is computed natively from the bitmap's ARGB pixels.
        return AffineJNI.blurDetection(cn.welvarex.liveness.image.ImageUtils.bitmapToPixels(bmp), bmp.getWidth(), bmp.getHeight());
    }

    /**
     * 裁剪为3:4竖屏比例并缩放
     */
    private Bitmap toPortrait(Bitmap bmp) {
        // Keeps the full width and takes a centred band whose height is width * 4/3, then scales
        // it to 480x640. For example, 480x854 gives a band 640 tall with offsetY=107. A landscape
        // frame makes the band taller than the image, so createBitmap throws and the uncropped
        // image is returned.
        try {
            if (bmp == null) {
                return null;
            }
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            double scale = 4.0 / 3;
            int resultW = width, resultH = (int) (resultW * scale);
            int offsetY = (height - resultH) / 2;
            Bitmap cropped = Bitmap.createBitmap(bmp, 0, offsetY, resultW, resultH);
            return ImageUtils.scaleBitmap(cropped, 480, 640);
        } catch (Exception e) {
            return bmp;
        }
    }

    /**
     * 上传检测结果
     */
    private void uploadResults() {
        // An empty result list returns without any listener callback.
        if (resultList.size() == 0) {
            return;
        }
        FrameData[] resultArray;
        // In SINGLE_IMAGE mode only the first frame goes to listeners; in other modes all frames
        // do. The upload always sends the first frame's bytes.
        if (DetectMode.SINGLE_IMAGE.equals(detectMode)) {
            resultArray = new FrameData[]{resultList.get(0)};
        } else {
            resultArray = resultList.toArray(new FrameData[0]);
        }
        if (listener != null) {
            // Listeners get the frames before the request is sent.
            listener.onFramesCollected(resultArray);
        }
        byte[] imageBytes = resultList.get(0).getImageBytes();
        String url = HttpClient.getBaseUrl() + "/sdk/hackness/selfie_hack_detect";
        HttpClient.post(url, ApiConfig.APP_ID, ApiConfig.APP_KEY, imageBytes, new HttpCallback() {
            @Override
            public void onError(int httpStatusCode, String errorMessage) {
                Logger2.log(TAG, "request error：httpStatusCode：" + httpStatusCode + "  " + errorMessage);
                if (listener != null) {
                    listener.onError(resultArray, errorMessage);
                }
            }

            @Override
            public void onSuccess(String responseBody) {
                Logger2.log(TAG, "request success：" + responseBody);
                // Maps the outcomes: empty body, unparsable body and a status other than "OK" each
                // call onError with their own message. Only a parsed "OK" calls onSuccess.
                if (TextUtils.isEmpty(responseBody)) {
                    if (listener != null) {
                        listener.onError(resultArray, "请求失败");
                    }
                    return;
                }
                HackResult result = ResponseParser.parse(responseBody);
                if (result == null) {
                    if (listener != null) {
                        listener.onError(resultArray, "数据解析失败");
                    }
                    return;
                }
                if (!"OK".equals(result.getStatus())) {
                    if (listener != null) {
                        listener.onError(resultArray, result.getStatus());
                    }
                    return;
                }
                if (listener != null) {
                    listener.onSuccess(resultArray, result);
                }

            }
        });
    }


    /**
     * Per-frame entry point that resets frameResult and faceArea. It returns silently without a
     * listener. Until the step passes or start runs again, every call after expiry reports
     * onTimeout. BGRA data is preferred over YUV. steps must be non-empty when this runs, because
     * steps.get(0) is read.
     */
    @Override
    public void detect(DetectResult bgraImage, DetectResult yuvImage) {
        frameResult = new FrameData();
        faceArea = 0;
        if (listener == null) {
            return;
        }

        if (isTimedOut()) {
            listener.onTimeout();
            return;
        }
        Bitmap originBmp;
        if (bgraImage != null && bgraImage.getData() != null) {
            originBmp = cn.welvarex.liveness.image.ImageUtils.pixelsToBitmap(bgraImage.getData(), bgraImage.getWidth(), bgraImage.getHeight());
        } else {
            if (yuvImage == null) {
                return;
            }
            if (yuvImage.getData() == null) {
                return;
            }
            originBmp = cn.welvarex.liveness.image.ImageUtils.pixelsToBitmap(
                    cn.welvarex.liveness.image.ImageUtils.yuvToPixels(yuvImage.getData(), yuvImage.getHeight(), yuvImage.getWidth()),
                    yuvImage.getWidth(), yuvImage.getHeight());
        }
        // frameBitmap is the fallback image recordResult uses when no YUV data is present.
        frameBitmap = originBmp;
        //人脸检测
        if (checkFace(yuvImage, originBmp, steps.get(0))) {
            // steps is the list object passed to start, so the caller sees this removal.
            steps.remove(0);
            // Restarting the timer makes the timeout measure each step separately.
            startTimeMillis = System.currentTimeMillis();
            if (steps.isEmpty()) {
                uploadResults();//上传到服务器进行活体检测
            } else {
                LivenessAction nextStep = steps.get(0);
                listener.onActionStart(nextStep, faceArea);
            }
        }
    }

    /**
     * Must be called before start, because start calls the listener straight away.
     */
    @Override
    public void setListener(LivenessListener listener) {
        this.listener = listener;
    }

    /**
     * Clears blink flags, results and blur history and restarts the timer. It then announces the
     * first step, so steps must be non-empty and the listener set.
     */
    @Override
    public void start(ArrayList<LivenessAction> steps) {
        this.steps = steps;
        leftBlinked = false;
        rightBlinked = false;
        startTimeMillis = System.currentTimeMillis();
        resultList.clear();
        blurHistory.clear();
        listener.onActionChanged(steps.get(0));
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * 检测失败
     *
     * @param action 当前步骤
     * @param status 失败原因
     * @return false
     */
    private boolean fail(LivenessAction action, FaceStatus status) {
        // faceArea is 0 when a check fails before the face box is measured, because detect resets
        // it. This method needs frameResult and the listener, so it only works inside detect.
        listener.onActionFail(action, status, faceArea);
        frameResult.setMessage(status.getCode() + "-" + status.getMessage());
        return false;
    }

    /**
     * 关键点检测，判断人脸是部分关键点是不是在图片中
     */
    private boolean isFaceValid(float[] result) {
        // Each of the six values must lie in [0.02, 0.95]. For example, 0.01 or 0.96 rejects the
        // face.
        if (result == null || result.length < 49) {
            return false;
        }

        return !(result[19] < 0.02F) && !(result[19] > 0.95F)
                && !(result[20] < 0.02F) && !(result[20] > 0.95F)
                && !(result[25] < 0.02F) && !(result[25] > 0.95F)
                && !(result[26] < 0.02F) && !(result[26] > 0.95F)
                && !(result[37] < 0.02F) && !(result[37] > 0.95F)
                && !(result[38] < 0.02F) && !(result[38] > 0.95F);
    }

    /**
     * 添加到图片结果中
     */
    private void addResultIfValid() {
        // Only frames reporting isComplete are kept.
        if (frameResult.isComplete()) {
            resultList.add(frameResult);
        }
    }

    /**
     * 保存结果的地方
     */
    private void keepBestResult() {
        //判断是否已经检测过
        int keepIndex = -1;
        // The loop keeps the last entry whose id matches. With no match the frame is appended.
        // Otherwise the new frame replaces the stored one only when the stored blur score is
        // larger. For example, stored 3.2 versus new 2.5 replaces it.
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i).getId() == frameResult.getId()) {
                keepIndex = i;
            }
        }
        //直接保存
        if (keepIndex == -1) {
            resultList.add(frameResult);
            return;
        }
        //对比锐度
        FrameData oldFrameResult = resultList.get(keepIndex);
        if (oldFrameResult.getBlurScore() > frameResult.getBlurScore()) {
            resultList.remove(oldFrameResult);
            resultList.add(keepIndex, frameResult);
        }
    }

    /**
     * 锐度判断
     */
    private boolean isBlurStable() {
        // Needs more than four stored scores even though only the last four are used.
        boolean isStable = false;
        if (blurHistory.size() > 4) {
            int size = blurHistory.size();
            // Mean of the last four blur scores. blurStdDev below is their standard deviation.
            double avg = (blurHistory.get(size - 1) + blurHistory.get(size - 2) + blurHistory.get(size - 3) + blurHistory.get(size - 4)) / 4;
            double blurStdDev = Math.sqrt((Math.pow((avg - blurHistory.get(size - 1)), 2) + Math.pow((avg - blurHistory.get(size - 2)), 2)
                    + Math.pow((avg - blurHistory.get(size - 3)), 2) + Math.pow((avg - blurHistory.get(size - 4)), 2)) / 4);
            // For example, scores 10, 10, 10, 11 give a mean of 10.25 and a deviation of about
            // 0.433, which counts as stable.
            if (blurStdDev < 0.5) {
                isStable = true;
            }
        }
        return isStable;
    }

    private boolean isTimedOut() {
        // A timeout of zero or less disables the check. For example, 30 expires 30000 ms after
        // startTimeMillis. startTimeMillis starts at 0, so start must run before detect or a
        // positive timeout fires immediately.
        return timeoutSeconds > 0 && System.currentTimeMillis() - startTimeMillis > timeoutSeconds * 1000;
    }

    @Override
    public void release() {
        faceLandmarks = null;
        faceFeatures = null;
        faceBoxes = null;
        faceScores = null;
        headPoseOutput = null;
        faceInputBuffer = null;
        headPoseInputBuffer = null;
        facePixels = null;
        headPosePixels = null;
        resultList.clear();
        blurHistory.clear();
        listener = null;
        faceModel.close();
        faceModel = null;
        eyeModel.close();
        eyeModel = null;
        headPoseModel.close();
        headPoseModel = null;
    }
}
