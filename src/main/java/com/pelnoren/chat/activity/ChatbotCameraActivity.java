/*
 * Runs the system camera once and hands the shot back to the activity that started it. A caller
 * builds the launch intent with createIntent, and after this activity finishes it reads the result
 * intent through the static getters, which use the same private extra keys that onActivityResult
 * writes. The target file is chosen in onCreate and kept across recreation via
 * onSaveInstanceState. It is reported only when the camera returns success.
 */
package com.pelnoren.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照：调用系统相机拍一张图片，结果码 108 返回，type 0 为图片（1 为视频）及其路径
 */
public class ChatbotCameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private static final String EXTRA_TYPE = "chatbot_camera_result_type";
    private static final String EXTRA_PICTURE_PATH = "chatbot_camera_picture_path";
    private static final String EXTRA_VIDEO_PATH = "chatbot_camera_video_path";

    /**
     * The file the camera writes into; it must survive recreation so that onActivityResult can
     * report its path.
     */
    private File pictureFile;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChatbotCameraActivity.class);
    }

    public static int getResultType(Intent data) {
        return data.getIntExtra(EXTRA_TYPE, 0);
    }

    public static String getPicturePath(Intent data) {
        return data.getStringExtra(EXTRA_PICTURE_PATH);
    }

    public static String getVideoPath(Intent data) {
        return data.getStringExtra(EXTRA_VIDEO_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the camera has already been launched, so only the target file is
        // restored; launching again would open a second camera.
        if (savedInstanceState != null) {
            pictureFile = (File) savedInstanceState.getSerializable(EXTRA_PICTURE_PATH);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each capture its own file name in the app's external
        // pictures directory.
        pictureFile = new File(dir, "chatbot_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            // If the camera cannot be started, the activity ends without setting a result, so the
            // caller receives RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_PICTURE_PATH, pictureFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && pictureFile != null) {
            Intent result = new Intent();
            result.putExtra(EXTRA_TYPE, 0);
            result.putExtra(EXTRA_PICTURE_PATH, pictureFile.getAbsolutePath());
            // On cancel or any other request code no result is set, so finish reports
            // RESULT_CANCELED; the video path extra is never written by this class.
            setResult(108, result);
        }
        finish();
    }
}
