/*
 * Both methods name a page from its class: the top activity of the running task through
 * ActivityManager, or a fragment's simple class name.
 */
package com.gallatix.bank.utils.common;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;

import com.gallatix.bank.global.BankApp;

import java.util.List;

/**
 * 统计页面用的页面名称
 */
public class ActivityUtils {

    /** 前台任务栈顶Activity的类名，取不到时返回"" */
    public static String getRunningActivityName() {
        ActivityManager am = (ActivityManager) BankApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5.0 this call returns only the caller's own tasks, so the result names one
        // of this app's activities or is empty.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        // getClassName gives the fully qualified name, unlike the simple name used for fragments.
        return tasks.get(0).topActivity.getClassName();
    }

    public static String getCurrentFragmentName(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }
}
