/*
 * Runs the face liveness screen. It reads the requested motions and options from the launching
 * Intent, builds a Detector and a PreviewDetector that feeds camera frames into it, and answers
 * the detector's callbacks by updating the round overlay, playing motion sounds and finally
 * returning frames, video path and score as the Activity result. Callbacks may arrive off the UI
 * thread, so each one switches to it with runOnUiThread before touching views. The round view's
 * status is shared state: 0 while a motion runs, 1 once frames are ready, 2 when the check has a
 * result, and onResume branches on it.
 */
package cn.welvarex.liveness.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.welvarex.Detector;
import cn.welvarex.DetectorConfig;
import cn.welvarex.DetectorFactory;
import cn.welvarex.liveness.R;
import cn.welvarex.liveness.model.FrameData;
import cn.welvarex.liveness.model.HackResult;
import cn.welvarex.liveness.dialog.ConfirmDialog;
import cn.welvarex.liveness.type.Complexity;
import cn.welvarex.liveness.type.DetectMode;
import cn.welvarex.liveness.type.ErrorType;
import cn.welvarex.liveness.type.FaceStatus;
import cn.welvarex.liveness.type.LivenessAction;
import cn.welvarex.liveness.listener.DetectListener;
import cn.welvarex.liveness.listener.LivenessListener;
import cn.welvarex.liveness.util.Logger2;
import cn.welvarex.liveness.util.ResultHolder;
import cn.welvarex.liveness.util.SoundPlayer;
import cn.welvarex.liveness.util.WindowHelper;
import cn.welvarex.liveness.image.ImageUtils;
import cn.welvarex.liveness.transformation.AffineJNI;
import cn.welvarex.liveness.view.FaceDetectRoundView;
import cn.welvarex.liveness.video.VideoRecorder;

import java.io.File;
import java.util.ArrayList;

public class LivenessActivity extends Activity implements DetectListener, LivenessListener {

    public static final String TAG = LivenessActivity.class.getSimpleName();
    /**
     * Upper face count handed to DetectorConfig; the lower bound is fixed at 1 in createDetector.
     */
    private static final int MAX_FACE_COUNT = 10;
    // 视频预览
    private SurfaceHolder surfaceHolder;
    // 提示文字
    private FaceDetectRoundView roundView;
    private ImageView previewImage;
    // 返回按钮
    private ImageView returnButton;
    // 提示声音开关
    private ImageView soundButton;

    private Context activityContext;
    private Detector faceDetector;
    /**
     * Owns the camera and the frame path; it is created after the Detector so it can forward
     * frames to it, and it is set to null in onDestroy.
     */
    private PreviewDetector previewDetector;

    // 当前的检测动作
    private LivenessAction currentMotion;
    private Complexity complexity;
    /**
     * Last dialog shown; showDialog and isDialogShowing read it so that only one dialog is open at
     * a time.
     */
    private ConfirmDialog dialog;
    private ArrayList<LivenessAction> motions;
    // 是否开启声音提示
    private boolean musicTipOn = true;
    // 是否返回录像
    private boolean returnVideo;
    // 刚进来的时候第一次需要开启摄像头预览
    private boolean needStart = true;

    /**
     * Read from the extra "outType" and passed to DetectorConfig unchanged; it is null when the
     * extra is absent.
     */
    private DetectMode outType;


    static {
        // Attaches a prompt text and, except for NO_POSE, a sound to the action constants once per
        // class load, because the callbacks read getTip and getSoundRes from the motion they
        // receive.
        LivenessAction.NO_POSE.setTip("");
        LivenessAction.BLINK.setSoundRes(R.raw.welvarex_notice_blink).setTip("眨眨眼");
        LivenessAction.OPEN_MOUTH.setSoundRes(R.raw.welvarex_notice_mouth).setTip("张张嘴");
        LivenessAction.SHAKE_HEAD.setSoundRes(R.raw.welvarex_notice_yaw).setTip("摇摇头");
        LivenessAction.NOD_HEAD.setSoundRes(R.raw.welvarex_notice_nod).setTip("点点头");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Fixes the window brightness at 200/255, about 0.78 of full, and the keep-screen-on flag
        // stops the display sleeping during detection.
        lp.screenBrightness = 200f / 255;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welvarex_activity_liveness);
        activityContext = this;
        // Extras are read before the views so that musicTipOn holds its final value when initViews
        // picks the sound icon, and before createDetector so that motions, complexity and outType
        // are set.
        readIntentExtras();
        initViews();
        setupListeners();
        // The Detector is created before initPreview because PreviewDetector keeps the reference
        // it gets; if creation fails, onError finishes the Activity and the preview receives null,
        // which detectFace then skips.
        createDetector();
        initPreview();
        // Empties the video recorder's directory so files from an earlier run are not left beside
        // a new recording.
        clearCache();
        WindowHelper.setup(this);
    }

    private void clearCache() {
        // Only the directory's direct entries are deleted; a null listing, as for a missing
        // directory, leaves nothing to do.
        File directory = new File(new VideoRecorder(this).getDirectory());
        File[] files = directory.listFiles();
        if(files != null){
            for(File f : files){
                f.delete();
            }
        }
    }

    private void createDetector() {
        try {
            // Builds the config from the extras read earlier; the face size limits of 70 to 140
            // and the hack threshold of 4.0 are fixed here rather than taken from the Intent.
            DetectorConfig config = new DetectorConfig();
            config.setContext(this);
            config.setMinFaceCount(1);
            config.setComplexity(complexity);
            config.setMotions(motions);
            config.setMaxFaceCount(MAX_FACE_COUNT);
            config.setOutType(outType);
            config.setHackThreshold(4.0f);
            config.setMinFaceSize(70);
            config.setMaxFaceSize(140);
            faceDetector = DetectorFactory.create(config);
            faceDetector.setListener(this);
        } catch (Exception e) {
            // Any creation failure ends the Activity with RESULT_CANCELED through onError.
            onError(ErrorType.DETECTOR_CREATE_ERROR, e.getMessage());
        }
    }

    private void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        FrameLayout surfaceLayout = (FrameLayout) findViewById(R.id.liveness_surface_layout);
        SurfaceView surfaceView = new SurfaceView(this);
        // The assignments inside the call shrink width and height to 70 percent of the screen, so
        // 1080x1920 becomes 756x1344, and the preview image reuses those values so both views
        // cover the same centered area.
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(width = (int) (width * 0.7f), height = (int) (height * 0.7f), Gravity.CENTER));
        surfaceLayout.addView(surfaceView);
        // The ImageView is added after the SurfaceView, so it sits on top and can cover the live
        // preview with a still frame; it stays GONE until showPreview.
        previewImage = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        previewImage.setLayoutParams(lp);
        surfaceLayout.addView(previewImage);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setVisibility(View.GONE);
        surfaceHolder = surfaceView.getHolder();

        roundView = (FaceDetectRoundView)findViewById(R.id.liveness_face_round);
        returnButton = (ImageView) findViewById(R.id.welvarex_return_btn);
        soundButton = (ImageView) findViewById(R.id.liveness_sound);
        // Runs after readIntentExtras, so the icon reflects the extra rather than the field's
        // initial value.
        if (musicTipOn) {
            soundButton.setImageResource(R.drawable.welvarex_icon_sound_enable);
        } else {
            soundButton.setImageResource(R.drawable.welvarex_icon_sound_disable);
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // This is null when the extra is missing; the list goes to DetectorConfig and
            // Detector.start as is.
            motions = (ArrayList<LivenessAction>) bundle.getSerializable("cn.welvarex.liveness.motion");
            complexity = (Complexity) bundle.getSerializable("complexity");
            if (complexity == null) {
                complexity = Complexity.NORMAL;
            }
            // When a bundle is present, sound and recording are off unless their keys say
            // otherwise, which overrides the true initializer of musicTipOn.
            musicTipOn = bundle.getBoolean("music_tip_switch", false);
            returnVideo = bundle.getBoolean("return_video_switch", false);
            outType = (DetectMode) bundle.getSerializable("outType");
        } else {
            // Without any extras the Activity reports RESULT_CANCELED and asks to finish.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void setupListeners() {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
                finish();
            }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning sound back on replays the current motion's cue at once, and turning it
                // off stops whatever is playing.
                musicTipOn = !musicTipOn;
                if (musicTipOn) {
                    if (currentMotion != null) {
                        SoundPlayer.play(activityContext, currentMotion.getSoundRes());
                    }
                    soundButton.setImageResource(R.drawable.welvarex_icon_sound_enable);
                } else {
                    soundButton.setImageResource(R.drawable.welvarex_icon_sound_disable);
                    SoundPlayer.stop();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // onFramesReady sets status 1, so the liveness check is already running and neither the
        // preview nor a dialog should restart.
        if (roundView.getCurrentStatus() == 1) {
            // 活体检测进行中，直接返回
            return;
        }

        // onMotionStart sets status 0, so returning here with it means onStop interrupted a
        // motion; the last copied frame is shown as a still under a dialog that can restart
        // detection.
        if (roundView.getCurrentStatus() == 0) {
            // 动作检测被中断 -> 显示模糊预览并弹出中断提示框
            showPreview(null, false);
            showDialog(getStringRes(R.string.dialog_title_detect_interrupt), null);
            return;
        }

        // Posted to the round view so the face rect is read once the view is attached and laid
        // out; PreviewDetector passes that rect to FrameAnalyzer with every frame.
        roundView.post(new Runnable() {
            @Override
            public void run() {
                if (previewDetector.getCameraManager() != null) {
                    previewDetector.setDetectRect(roundView.getFaceRoundRect());
                }
            }
        });
        // Only the first resume starts the detector and the camera; later preview restarts go
        // through onMotionStart.
        if (needStart) {
            needStart = false;
            if (faceDetector != null) {
                faceDetector.start(motions);
            }
            // startPreview returns false when the camera cannot be bound, and with no preview the
            // Activity cancels.
            if (!previewDetector.startPreview(surfaceHolder)) {
                // 无法打开摄像头时结束该Activity
                Logger2.warn(TAG, "无法打开摄像头");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }

    }


    /**
     * Without a bitmap, PreviewDetector builds one from the last copied frame and blurs it if
     * asked; a given bitmap is blurred in place with radius 20 only when asked. In both cases the
     * image is made visible over the live surface.
     */
    private void showPreview(Bitmap bitmap, boolean needBlur) {
        if (bitmap == null) {
            bitmap = previewDetector.getPreviewBitmap(needBlur);
            previewImage.setImageBitmap(bitmap);
        } else {
            if (needBlur) {
                AffineJNI.blurBitmap(bitmap, 20);
            }
            previewImage.setImageBitmap(bitmap);
        }
        previewImage.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops the camera and recorder whenever the Activity leaves the screen; the round view
        // status left behind decides what onResume does next.
        pauseDetect();
        if (musicTipOn) {
            SoundPlayer.stop();//停止声音
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.log(TAG, "onDestroy");
        // 停止视频流录制并释放相机
        if (previewDetector != null) {
            // Stopping the preview sets its paused flag, after which detectFace forwards nothing,
            // before the Detector is released; both fields are nulled so a repeat call does
            // nothing.
            previewDetector.release();
            previewDetector = null;
        }
        if (faceDetector != null) {
            faceDetector.release();
            faceDetector = null;
        }
        // Sound and image caches are released on every destroy, while onStop only stops sound when
        // it is on.
        SoundPlayer.release();//销毁声音
        ImageUtils.clear();
        super.onDestroy();
    }

    private void pauseDetect() {
        if (previewDetector != null) {
            // Clearing paused first forces stop() to run its release steps even if an earlier
            // stop() already set the flag.
            previewDetector.setPaused(false);
            previewDetector.stop();
        }
    }

    private void initPreview() {
        // Receives the Detector, which may be null, and the record flag from the extras; camera
        // errors come back to this Activity's onError.
        previewDetector = new PreviewDetector(this, returnVideo, faceDetector);
        previewDetector.setListener(this);
    }

    // ********************************************** 以下是动作回调逻辑 ********************************************** //


    /**
     * 每一个动作开始时，会回调此方法通知某个动作开始
     *
     * @param motion 当前开始的动作
     */
    @Override
    public void onMotionStart(final LivenessAction motion) {
        // A null motion is ignored, with no UI change or sound.
        if (motion == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UI 显示下一个动作和音效提示
                soundButton.setVisibility(View.VISIBLE);
                // Removes any still frame left by showPreview so the live surface shows again.
                previewImage.setVisibility(View.GONE);

                // Status 0 marks a motion in progress, which onResume reads as an interrupted
                // motion; the prompt asks the user to move into the frame before giving the action
                // tip.
                roundView.setCurrentStatus(0);
                roundView.setCurrentMotion("请将脸移入框内，" + motion.getTip());
                if (musicTipOn) {
                    SoundPlayer.play(activityContext, motion.getSoundRes());
                }
                currentMotion = motion;
                // startPreview opens the camera when the manager holds none, so a motion that
                // starts after stop() gets a live preview again.
                previewDetector.startPreview(surfaceHolder);
            }
        });
    }



    @Override
    public void onMotionProgress(final LivenessAction motion, float percent) {
        if (motion == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UI 显示某个动作正在进行中 和音效提示
                roundView.setCurrentMotion("请" + motion.getTip());
                if (musicTipOn) {
                    SoundPlayer.play(activityContext, motion.getSoundRes());
                }
                currentMotion = motion;
            }
        });
    }


    /**
     * 人脸状态变化时回调，更新人脸占比和错误提示
     *
     * @param motion         当前的动作
     * @param status         人脸状态
     * @param faceProportion 人脸占比
     */
    @Override
    public void onFaceStatus(final LivenessAction motion, final FaceStatus status, final float faceProportion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With NO_FACE the overlay keeps the last proportion; the error tip is updated for
                // every status.
                if (!FaceStatus.NO_FACE.equals(status)) {
                    roundView.setFaceProportion(faceProportion);
                }
                roundView.setErrorTip(status.getTip());
            }
        });
    }


    /**
     * 动作检测超时时回调，停止预览并弹出超时提示框
     */
    @Override
    public void onTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (musicTipOn) {
                    SoundPlayer.stop();
                }
                // Stopping the preview sets paused, so frames stop reaching the Detector while the
                // dialog is up.
                previewDetector.stop();
                showDialog(getStringRes(R.string.dialog_title_detect_timeout), getStringRes(R.string.dialog_light_enough));
            }
        });
    }

    @Override
    public void onDetectFail(final int errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (musicTipOn) {
                    SoundPlayer.stop();
                }
                previewDetector.stop();

                // Code 0 shows the lost-face message and code 1 the multiple-face message; any
                // other code stops the preview without a dialog.
                if (errCode == 0) {
                    showDialog(getStringRes(R.string.dialog_title_detect_fail), getStringRes(R.string.dialog_detect_face_lose_tip));
                }else if(errCode == 1){
                    showDialog(getStringRes(R.string.dialog_title_detect_fail), getStringRes(R.string.dialog_detect_muli_face_tip));
                }

            }
        });
    }


    /**
     * 当所有的动作完成后会调用此方法，将记录的图片回调回来
     *
     * @param resultArray 记录的图片结果
     */
    @Override
    public void onFramesReady(final FrameData[] resultArray) {
        // Stopped on the calling thread before switching to the UI, so no more frames reach the
        // Detector once all motions are done.
        previewDetector.stop();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (musicTipOn) {
                    SoundPlayer.release();
                }
                // UI 显示活体检测正在进行中，并禁用界面交互
                soundButton.setVisibility(View.GONE);
                if (resultArray == null ||
                        resultArray.length <= 0) {
                    showPreview(null, true);
                } else {
                    // The last element becomes the shown frame and its bytes are decoded as
                    // encoded image data; a null or empty array falls back to the blurred last
                    // preview frame.
                    FrameData bestFrame = resultArray[resultArray.length - 1];
                    Bitmap bm = BitmapFactory.decodeByteArray(bestFrame.getData(), 0, bestFrame.getData().length);
                    showPreview(bm, true);
                }
                // Status 1 tells onResume that the check is underway, so it neither restarts the
                // preview nor shows a dialog.
                roundView.setCurrentStatus(1);
            }
        });
    }

    @Override
    public void onHackSuccess(final FrameData[] resultArray, final HackResult hackResult) {
        if (hackResult != null) {
            Logger2.log(TAG, "hackLiveSuccess: " + hackResult.toString());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hackResult != null) {
                    finishWithResult(resultArray, hackResult.getScore());
                } else {
                    // Without a HackResult the score passed back is Double.MAX_VALUE, the same
                    // value onHackFail uses.
                    finishWithResult(resultArray, Double.MAX_VALUE);
                }
                // finishWithResult defers the finish, so this status change still reaches the
                // overlay before the Activity closes.
                roundView.setCurrentStatus(2);
            }
        });
    }

    @Override
    public void onHackFail(final FrameData[] resultArray, final String error) {
        Logger2.log(TAG, "hackLiveFail: " + error);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the Activity waits for the overlay's status 2 animation to end before
                // finishing, whereas onHackSuccess finishes without waiting.
                roundView.setAnimatorFinishedListener(new FaceDetectRoundView.AnimatorFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        finishWithResult(resultArray, Double.MAX_VALUE);
                    }
                });
                roundView.setCurrentStatus(2);
            }
        });
    }


    /**
     * A zero-delay post on a Handler for the calling thread, here the UI thread, lets the current
     * UI work run first, such as the status change that follows the call. The video path is null
     * when recording is off, and the frames travel wrapped in a ResultHolder.
     */
    private void finishWithResult(final FrameData[] resultBestArray, final double hackScore) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String videoPath = previewDetector.getVideoPath();
                        Intent result = new Intent();
                        ResultHolder holder = new ResultHolder();
                        holder.setFrames(resultBestArray);
                        result.putExtra("key_detect_result", holder);
                        result.putExtra("key_detect_video_result", videoPath);
                        result.putExtra("key_detect_hack_score", hackScore);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                });
            }
        }, 0);
    }

    /**
     * 错误回调
     *
     * @param errCode 错误码，见{@link cn.welvarex.liveness.type.ErrorType}
     * @param msg     错误信息
     */
    @Override
    public void onError(ErrorType errCode, String msg) {
        switch (errCode) {
            case DETECTOR_CREATE_ERROR:
            case CAMERA_ERROR:
            case UNKNOW:
            default:
                break;
        }
        // Every error type ends the Activity the same way: it is logged and returned as
        // RESULT_CANCELED.
        Logger2.warn(TAG, errCode.toString() + ", " + msg);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void showDialog(String title, String message) {
        // Returns early while a dialog is up or the Activity is finishing, so only one dialog
        // exists at a time.
        if (isDialogShowing()) {
            // 对话框已经显示，直接返回
            return;
        }
        dialog = new ConfirmDialog(this)
                .init()
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog and ends the Activity with whatever result was
                        // set.
                        dialog.dismiss();
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirm restarts detection with the motions read again from the Intent
                        // extras; without extras it only closes the dialog.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null) {
                            ArrayList<LivenessAction> motions = (ArrayList<LivenessAction>) bundle.getSerializable("cn.welvarex.liveness.motion");
                            faceDetector.start(motions);//重新开始活体检测

                        }
                    }
                });
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.show();
    }

    private boolean isDialogShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        // A finishing Activity counts as showing, which keeps showDialog from opening a window on
        // it.
        return isFinishing();
    }

    private String getStringRes(int id) {
        return getResources().getString(id);
    }
}
