/*
 * Reads device and app details for diagnostics and starts a package install. getPhoneInfo joins
 * the login ID, SDK level, manufacturer, model, version name, device name and serial into one
 * string of key:value pairs, each ending in ';'. Version and signature lookups query
 * PackageManager for this app's own package; on failure the version methods return an empty string
 * and getSingInfo returns null.
 */
package com.gallatix.bank.utils.common;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;

import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.account.LoginCache;

/**
 * 手机工具类
 *
 */
public class PhoneUtil {

    /**
     * 获取手机信息
     *
     * @return
     */
    public static String getPhoneInfo() {
        // The login ID comes from the configured data provider when one exists, otherwise from the
        // cached last login username, so the result starts with "login:", that ID and ";sdk:".
        String info = "";
        // 用户id
        if (ServiceLocator.getConfig().getDataProvider() != null) {
            info = "login:" + ServiceLocator.getConfig().getDataProvider().getLoginID() + ";";
        } else {
            info = "login:" + LoginCache.getInstance().getLastLoginUsername() + ";";
        }

        // sdk版本
        info += "sdk:" + android.os.Build.VERSION.SDK_INT + ";";
        // 生产厂商
        info += "man:" + android.os.Build.MANUFACTURER + ";";
        // 手机型号
        info += "model:" + android.os.Build.MODEL + ";";
        // app版本名称
        info += "version:" + getVersionName() + ";";
        // 设备名
        info += "device:" + android.os.Build.DEVICE + ";";
        // 硬件序列号
        info += "seri:" + android.os.Build.SERIAL + ";";
        return info;
    }

    /**
     * ImageSvc uses this to decide whether bitmaps are decoded as purgeable.
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static void installAPK(String fileName) {
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
        BankApp.getInstance().currentActivity.startActivity(i);
        BankApp.getInstance().shutdownApp();
    }

    /**
     * 获取app版本号
     *
     * @return 版本号
     */
    public static String getVersionCode() {
        String versionCode = "";
        try {
            // Concatenating with "" turns the versionCode 12 into "12"; a NameNotFoundException
            // leaves "".
            versionCode = BankApp.getInstance().getPackageManager()
                    .getPackageInfo(BankApp.getInstance().getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取app版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = BankApp.getInstance().getPackageManager()
                    .getPackageInfo(BankApp.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
    
    /**
     * 获取版本号与版本名称拼接的信息
     * 
     * @return
     */
    public static String getSettingInfo() {
        // No separator is inserted, so code "12" and name "1.2.0" give "121.2.0".
        return PhoneUtil.getVersionCode() + PhoneUtil.getVersionName();
    }

    /**
     * 获取app签名的信息
     *
     * @return
     */
    public static byte[] getSingInfo() {
        try {
            // Only the bytes of the first signing certificate are returned; any exception,
            // including one from an empty signature array, is printed and gives null.
            Signature[] signature = BankApp.getInstance().getPackageManager()
                    .getPackageInfo(BankApp.getInstance().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signature[0].toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
