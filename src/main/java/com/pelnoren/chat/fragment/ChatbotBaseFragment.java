/*
 * Abstract base for chat screens that looks up resources by name at runtime, checks runtime
 * permissions, and launches the camera, photo capture or image picking. Every check*Permissions
 * method asks for its permissions under request code 193 and returns false at once while one is
 * missing. onRequestPermissionsResult handles that same code by showing one toast per denied
 * permission. Nothing in this class resumes the blocked action once the user grants access, so
 * callers should treat false as "stop here". The text helpers fill a TextView and its compound
 * drawable, and use ThemeColors.textColor unless it is -1, which means no theme color is set.
 */
package com.pelnoren.chat.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnoren.sdk.util.DeviceInfo2;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.ChatbotCameraActivity;
import com.pelnoren.chat.theme.ThemeColors;
import com.pelnoren.chat.common.DrawableUtils;
import com.pelnoren.chat.common.ImageSender;
import com.pelnoren.chat.common.ResourceUtils;
import com.pelnoren.chat.common.ToastUtil;

import java.io.File;

public abstract class ChatbotBaseFragment extends Fragment {

    /**
     * Request code passed to startActivityForResult by openCamera, so the camera activity's result
     * comes back under this value.
     */
    public final static int REQUEST_CODE_CAMERA = 0x6c;
    /**
     * Holds the file returned by ImageSender.takePhoto in openFileChooser; an early return there
     * leaves the value from any earlier call in place.
     */
    protected File pickedFile;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * These get*ResId helpers all pass a resource type string and a name to ResourceUtils, so
     * resources can be chosen by a name held in a string rather than by an R constant.
     */
    public int getIdResId(String name) {
        return ResourceUtils.getResourceId(getContext(), "id", name);
    }

    public int getDrawableResId(String name) {
        return ResourceUtils.getResourceId(getContext(), "drawable", name);
    }

    public int getLayoutResId(String name) {
        return ResourceUtils.getResourceId(getContext(), "layout", name);
    }

    /**
     * get string resource id by its name
     *
     * @param name to get
     * @return int value of string resource id
     */
    public int getStringResId(String name) {
        return ResourceUtils.getResourceId(getContext(), "string", name);
    }

    public int getDimenResId(String name) {
        return ResourceUtils.getResourceId(getContext(), "dimen", name);
    }

    /**
     * Resolves the id through getStringResId, then reads the text, as openCamera does with
     * "chatbot_sdcard_does_not_exist".
     */
    public String getStringByName(String name) {
        return getResources().getString(getStringResId(name));
    }


    /**
     * Resources.getDimension returns the value converted to pixels for the current display, as a
     * float.
     */
    public float getDimensionByName(String name) {
        return getResources().getDimension(getDimenResId(name));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 193 is the request code used by every permission check below, so only those requests are
        // handled here.
        if (requestCode == 193) {
            try {
                // Walks grantResults and permissions by the same index; each denied entry gives
                // its own toast, so denying both storage permissions shows two toasts.
                for (int i = 0; i < grantResults.length; i++) {
                    // Granted entries and denied permissions outside these four are passed over
                    // silently, and any exception in the loop is swallowed.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (permissions[i] != null && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ToastUtil.showToast(getActivity(), R.string.chatbot_no_write_external_storage_permission);
                        } else if (permissions[i] != null && permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ToastUtil.showToast(getActivity(), R.string.chatbot_no_write_external_storage_permission);
                        } else if (permissions[i] != null && permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            ToastUtil.showToast(getActivity(), R.string.chatbot_no_record_audio_permission);
                        } else if (permissions[i] != null && permissions[i].equals(Manifest.permission.CAMERA)) {
                            ToastUtil.showToast(getActivity(), R.string.chatbot_no_camera_permission);
                        }
                    }
                }
            } catch (Exception exception) {
            }
        }

    }

    /**
     * Does nothing if the view is null or not a TextView; null or empty text clears the label;
     * resDrawable 0 removes every compound drawable; the view is always made visible at the end.
     */
    protected void setTextWithDrawable(View v, int resDrawable, String text) {
        if (v == null || !(v instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) v;
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
        if (resDrawable != 0) {
            Drawable drawableLeft = getResources().getDrawable(resDrawable);
            // setCompoundDrawables does not size the drawable itself, so without these bounds it
            // would have zero size and not be drawn.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            // Puts the drawable in the right slot; the other three slots are cleared.
            tv.setCompoundDrawables(null, null, drawableLeft, null);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * this method will tint drawable with the theme text color, if one is set,
     * before setting start drawable to TextView
     *
     * @param v           - TextView
     * @param resDrawable - drawable resource id, 0 for none
     * @param text        - text to show
     */
    protected void setTextWithTintedDrawable(View v, int resDrawable, String text) {
        if (v == null || !(v instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) v;
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        } else {
            tv.setText("");
        }
        // Unlike setTextWithDrawable, the drawable goes in the left slot, can be tinted, and the
        // view's visibility is left unchanged.
        if (resDrawable != 0) {
            Drawable drawableLeft = getResources().getDrawable(resDrawable);
            // -1 means no theme color; otherwise the same value goes to tintDrawable here and is
            // read as a color resource id in applyTextColor.
            if (ThemeColors.textColor != -1) {
                drawableLeft = DrawableUtils.tintDrawable(getContext(), drawableLeft, ThemeColors.textColor);
            }
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            tv.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }

        applyTextColor(tv);
    }

    /**
     * Runtime checks apply only when both the device and the app's target SDK are M or above;
     * otherwise the method returns true straight away. If either storage permission is missing,
     * both are requested together and false is returned before the user answers.
     */
    protected boolean checkStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceInfo2.getTargetSdkVersion(getContext().getApplicationContext()) >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 193);
                return false;
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 193);
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as checkStoragePermissions, pairing write storage with record audio.
     */
    protected boolean checkAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceInfo2.getTargetSdkVersion(getContext().getApplicationContext()) >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 193);
                return false;
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 193);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks write storage, camera and record audio in that order; the first one missing triggers
     * a request for all three.
     */
    protected boolean checkCameraAndAudioPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceInfo2.getTargetSdkVersion(getContext().getApplicationContext()) >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 193);
                return false;
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 193);
                return false;
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 193);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks write storage, then camera, requesting both when either is missing; unlike the other
     * checks, it reads the target SDK from the fragment's context rather than the application
     * context.
     */
    protected boolean checkStorageAndCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceInfo2.getTargetSdkVersion(getContext()) >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 193);
                return false;
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 193);
                return false;
            }
        }
        return true;
    }

    /**
     * Open a camera to take photo
     */
    public void openCamera() {
        // Without an SD card it shows a toast and returns before any permission is requested.
        if (!DeviceInfo2.hasSdCard()) {
            Toast.makeText(getContext().getApplicationContext(), getStringByName("chatbot_sdcard_does_not_exist"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkCameraAndAudioPermissions()) {
            return;
        }
        // Camera and audio permissions are required first; the result returns to this fragment
        // under REQUEST_CODE_CAMERA.
        Intent intent = ChatbotCameraActivity.createIntent(getContext());
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    public void openFileChooser() {
        if (!DeviceInfo2.hasSdCard()) {
            Toast.makeText(getContext(), getStringByName("chatbot_sdcard_does_not_exist"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Needs an SD card plus storage and camera permissions, then captures a photo through
        // ImageSender.takePhoto.
        if (!checkStorageAndCameraPermissions()) {
            return;
        }
        pickedFile = ImageSender.takePhoto(getActivity(), this);
    }

    public void openImagePicker() {
        // Only storage permissions are checked here; no SD card check is made before picking an
        // image.
        if (!checkStoragePermissions()) {
            return;
        }
        ImageSender.pickImage(getActivity(), this);
    }


    /**
     * if theme parameter textColor is set, use this color in text
     *
     * @param v - TextView
     */
    protected void applyTextColor(TextView v) {
        // A null view or a textColor of -1 leaves the current text color as it is.
        if (v == null) {
            return;
        }
        if (ThemeColors.textColor != -1) {
            v.setTextColor(getResources().getColor(ThemeColors.textColor));
        }
    }

}
