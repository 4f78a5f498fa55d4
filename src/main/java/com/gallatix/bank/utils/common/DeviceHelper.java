/*
 * Gathers hardware and subscriber identifiers through the application context held by BankApp and
 * joins them into one tagged string used as the device identity, plus a prefixed variant for
 * terminal binding. Each identifier getter turns a null or empty value or a thrown exception into
 * an empty string, so the combined string keeps every tag even when data is unavailable or
 * permissions are missing. The package helpers read version and label data from the PackageManager
 * of a supplied Context, falling back to empty or zero values.
 */
package com.gallatix.bank.utils.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gallatix.bank.global.BankApp;

public class DeviceHelper {
    private static String TAG = "DeviceHelper";

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceUniqueId() {
        // Tags come in the fixed order NAME, DEVICE_ID, MAC, ANDROID_ID, IMSI, IMEI; the DEVICE_ID
        // tag carries no value and the IMEI slot holds getDeviceId's result. The composed value is
        // written to the error log on every call.
        String deviceUniqueId =
                StringUtil.mergeMutableArgs("|", "NAME:" + getDeviceModel(), "DEVICE_ID:",
                        "MAC:" + getMacAddress(), "ANDROID_ID:" + getAndroidId(),
                        "IMSI:" + getIMSI(), "IMEI:" + getDeviceId());
        LogFactory.e(TAG, deviceUniqueId);
        return deviceUniqueId;
    }

    /**
     * 终端注册时候的设备唯一标号使用
     */
    public static String getDeviceBindUniqueId() {
        // Adds a fixed SYS_TYPE:1 field with the same separator in front, so the bind identifier
        // is the unique identifier with one extra leading field.
        String sysType = "SYS_TYPE:" + 1;
        return sysType + "|" + getDeviceUniqueId();
    }

    /**
     * 获取设备Mac地址
     * <p/>
     * 需要权限： android.Manifest.permission#ACCESS_WIFI_STATE
     */
    private static String getMacAddress() {
        String result = "";
        try {
            // Any exception, including a null manager or connection info, is caught and leaves the
            // empty string.
            WifiManager wifiManager = (WifiManager) BankApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            result = wifiInfo.getMacAddress();
            if (result == null)
                result = "";
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 获取设备ID
     * <p/>
     * 需要权限： android.Manifest.permission#READ_PHONE_STATE
     */
    public static String getDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BankApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager calls can throw SecurityException without READ_PHONE_STATE; the
            // catch then returns the empty default.
            deviceId = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(deviceId))
                deviceId = "";
            return deviceId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 获取android设备ID
     */
    private static String getAndroidId() {
        String androidId = "";
        try {
            // Reads the ANDROID_ID key through the application's content resolver; failures or
            // empty values give an empty string.
            androidId = Settings.System.getString(BankApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId))
                androidId = "";
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 获取IMSI
     * <p/>
     * 需要权限： android.Manifest.permission#READ_PHONE_STATE
     */
    public static String getIMSI() {
        String subscriberId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) BankApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(subscriberId))
                subscriberId = "";
            return subscriberId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subscriberId;
    }

    /**
     * 获取设备机型
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备制造商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }


    /**
     * [获取应用程序包名]
     *
     * @param context
     * @return 当前应用的包名
     */
    public static String getPackName(Context context) {
        return context.getPackageName();
    }


    /**
     * [获取应用程序版本名称信息]
     *
     * @param context
     * @return 当前应用的版本名称
     */
    public static String getVerName(Context context, String packName) {
        String verName = "";
        try {
            // Returns an empty string when packName is not installed.
            verName = context.getPackageManager().getPackageInfo(packName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }

    /**
     * [获取应用程序版本号]
     */
    public static int getVerCode(Context context, String packName) {
        int versionCode = 0;
        try {
            // Returns 0 when packName is not found.
            versionCode = context.getPackageManager().getPackageInfo(packName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }


    /**
     * [获取客户端apk的名称]
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            // The label is a CharSequence cast to String; any failure, including a failed cast,
            // yields an empty string.
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {

        }
        return appName;
    }

}
