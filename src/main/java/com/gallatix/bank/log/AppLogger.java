/*
 * Static logging helper. formatReport assembles a report line from title, severity and content
 * plus user details and a timestamp without sending it. reportException passes device info and a
 * stack trace to the private sendLog. recordMessage keeps only the latest name with its time, and
 * formatDate renders a Date with DATE_PATTERN.
 */
package com.gallatix.bank.log;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.error.crash.CrashHandler;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.utils.common.ValueUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序日志类
 */
public class AppLogger {

    /**
     * 调试模式开关
     */
    public static final boolean DEBUG_ENABLED = true;

    public static boolean uploadEnabled = false;

    public static int bufferSize = 8;

    public static int retryCount = 3;

    /**
     * 日期格式模板
     */
    @SuppressLint("SimpleDateFormat")
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Zero until recordMessage first runs. recordMessage sets it together with lastMessage, so
     * both always describe the same call.
     */
    private static long lastMessageTime = 0;

    private static String lastMessage;

    public static void initialize() {

    }

    public static void formatReport(String severity, String title, String content) {
        // 报告内容只拼装，不发送
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        builder.append("->");
        builder.append(severity);
        builder.append("->");
        builder.append(content);
        builder.append("<br/>");
        builder.append("https://wap.bank.example:8080/corporbank");
        // Mobile and real name come from the data provider only when both the config and its
        // provider are non-null; otherwise a string resource fills that line.
        if (ServiceLocator.getConfig() != null && ServiceLocator.getConfig().getDataProvider() != null) {
            builder.append("<br/>");
            builder.append(ServiceLocator.getConfig().getDataProvider().getMobile());
            builder.append("\t");
            builder.append(ServiceLocator.getConfig().getDataProvider().getRealName());
        } else {
            builder.append("<br/>");
            builder.append(ValueUtil.getString(R.string.string_mta_helper_tip01));
        }
        builder.append("<br/>").append(formatDate(new Date()));
        // content must be non-null. append would write null as text, but indexOf here would then
        // throw NullPointerException.
        if (content.indexOf(ValueUtil.getString(R.string.string_mta_helper_tip02)) <= -1
                && content.indexOf(ValueUtil.getString(R.string.string_mta_helper_tip03)) <= -1 && content.indexOf("[9001]") <= -1) {
            content.indexOf("[test]");
        }
    }

    public static void attachContext(Context context) {

    }

    public static void shutdown() {

    }

    public static void reportException(Throwable throwable) {
        sendLog(PhoneUtil.getPhoneInfo(), CrashHandler.getStackTraceString(throwable));
    }

    public static void recordMessage(String name) {
        lastMessage = name;
        lastMessageTime = System.currentTimeMillis();
    }

    public static long elapsedTime(String milestone, String message) {
        return 0;
    }

    public static void detachContext(Context context) {

    }


    public static String formatDate(Date date) {
        if (date != null) {
            // A new SimpleDateFormat per call keeps concurrent callers from sharing one formatter,
            // which is not thread-safe. A null date returns null rather than throwing.
            DateFormat format = new SimpleDateFormat(DATE_PATTERN);
            return format.format(date);
        }
        return null;
    }

    private static void sendLog(String message, String content) {

    }
}
