/*
 * Checks one runtime permission per method and asks the system for it when missing. Each method
 * returns true at once when the permission is held or the device runs below API 23, where grants
 * happen at install. Otherwise it starts an asynchronous request and returns false. The outcome
 * arrives later in the activity's onRequestPermissionsResult under the request code used. One
 * lazily created instance is shared through getInstance.
 */
package com.gallatix.bank.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

/**
 *  权限处理工具类
 */

public class PermissionHelper {
    /**
     * Request codes passed to requestPermissions, which the activity matches in its result
     * callback.
     */
    public static final int REQUEST_PHONE_STATE = 1;
    public static final int REQUEST_STORAGE = 2;
    public static final int REQUEST_CODE_3 = 3;
    public static final int REQUEST_CODE_4 = 4;
    public static final int REQUEST_CODE_5 = 5;
    public static final String TAG = "PermissionHelper";

    private static PermissionHelper instance;

    private PermissionHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; it holds no
     * state.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean requestPhoneStatePermission(Activity activity) {
        Log.d(TAG, "android.os.Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //requestPermissions 是一个异步的方法
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                // False means the request is pending, not refused; the caller must wait for the
                // result callback before using the permission.
                return false;
            } else {
                Log.d(TAG, "权限获取成功");
                return true;
            }
        } else {
            return true;
        }
    }

    public boolean requestStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //requestPermissions 是一个异步的方法
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                return false;
            } else {
                Log.d(TAG, "权限获取成功");
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Same as the one-argument version but lets the caller choose the request code, e.g. to tell
     * several storage requests apart in the callback.
     */
    public boolean requestStoragePermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //requestPermissions 是一个异步的方法
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            } else {
                Log.d(TAG, "权限获取成功");
                return true;
            }
        } else {
            return true;
        }
    }

    public boolean requestLocationPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only fine location is checked and requested.
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //requestPermissions 是一个异步的方法
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
                return false;
            } else {
                Log.d(TAG, "权限获取成功");
                return true;
            }
        } else {
            return true;
        }
    }
}
