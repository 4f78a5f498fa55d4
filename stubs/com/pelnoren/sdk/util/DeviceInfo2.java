// Stand-in for the in-house chat SDK's device helpers (one type for the api.utils/core.util/core.utils copies).
package com.pelnoren.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.text.DecimalFormat;

public class DeviceInfo2 {

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isExternalStorageAvailable() {
        return hasSdCard();
    }

    public static String formatFileSize(Long size) {
        long s = size == null ? 0 : size;
        DecimalFormat df = new DecimalFormat("#.00");
        if (s < 1024) {
            return s + "B";
        } else if (s < 1024 * 1024) {
            return df.format(s / 1024.0) + "KB";
        } else if (s < 1024 * 1024 * 1024) {
            return df.format(s / (1024.0 * 1024)) + "MB";
        }
        return df.format(s / (1024.0 * 1024 * 1024)) + "GB";
    }
}
