/*
 * Wraps android.util.Log behind a debug switch and can copy error logs into a file. Each output
 * method does nothing unless isDebug is true, and dNFC and eNFC also need the private NFC_TAG
 * flag. e also appends a record to a log file when isNeedSaveLogE is set and initLogFile has
 * already filled logFilePath, so initLogFile must run first for anything to reach the file.
 * clearElog deletes that same file.
 */
package com.gallatix.bank.utils.common;

import android.util.Log;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.global.BankApp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogFactory {
    /**
     * Starts from Contant.isDebug at class load and can be changed at runtime through setIsDebug
     * or by writing the public field directly.
     */
    public static boolean isDebug = Contant.isDebug;

    private static boolean NFC_TAG = false;

    public static void setIsDebug(boolean mIsDebug) {
        isDebug = mIsDebug;
    }

    /**
     * 输出信息的方法
     *
     * @param TAG 日志的 tag
     * @param msg 日志输出信息
     */
    public static void d(String TAG, String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void clearElog() {
        // Does nothing until initLogFile has set logFilePath; the path deleted is the log
        // file inside the log directory.
        if (null != logFilePath && !logFilePath.equals("")) {
            File logFile = new File(logFilePath, fileName);
            if (logFile.exists()) {
                logFile.delete();
            }
        }

    }

    public static void e(String TAG, String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
            if (isNeedSaveLogE) {
                // Each record ends in a newline; e("Login", "timeout") appends
                // "tag:Login||msg:timeout\n".
                String logE = "tag:" + TAG + "||msg:" + msg + "" + "\n";
                if (null != logFilePath && !logFilePath.equals("")) {
                    appendMethodA(logFilePath + File.separator + fileName, logE);
                }
            }

        }
    }

    public static String BANK_EXCEPTION = "Bank_Exception";
    public static final String TAG_REGISTER = "Register";
    public static final String TAG_LOGIN = "Login";
    public static final String TAG_E_BRUSH = "EBrush";
    static String logFilePath = "";
    final static String fileName = "vendor_Login_crash.log";
    public static boolean isNeedSaveLogE = false;

    public static void initLogFile() {
        // The channel string is used as the base directory, giving channel/vendorCrash/packageName
        // as the log directory.
        logFilePath = BankApp.getInstance().getChannel();
        logFilePath = logFilePath + File.separator + "vendorCrash" + File.separator + BankApp.getInstance().getPackageName();
        // Any failure while creating the directory or file is swallowed, and logFilePath stays set
        // even if nothing exists on disk; each later append then either creates the file or prints
        // an IOException.
        try {
            File logDir = new File(logFilePath);
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            // 已存在的日志文件先删除再重新创建
            File f = new File(logFilePath, fileName);
            if (!f.exists()) {
                f.createNewFile();
            } else {
                f.delete();
                f.createNewFile();
            }
        } catch (Exception ex) {

        }

    }

    private static void appendMethodA(String fileName, String content) {
        try {
            //打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            File f = new File(fileName);
            // A new stream is opened in append mode on each call, so records pile up without a
            // stream being held open; getBytes uses the platform default charset.
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f, true));

            try {
                outputStream.write(content.getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 输出信息的方法
     *
     * @param TAG 日志的 tag
     * @param msg 日志输出信息
     */
    public static void v(String TAG, String msg) {
        if (isDebug) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 输出信息的方法
     *
     * @param TAG 日志的 tag
     * @param msg 日志输出信息
     */
    public static void dNFC(String TAG, String msg) {
        // NFC_TAG is private and starts false, so these two methods log only if this class also
        // turns that flag on.
        if (isDebug && NFC_TAG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 输出错误信息的方法
     *
     * @param TAG 日志的 tag
     * @param msg 日志输出错误信息
     */
    public static void eNFC(String TAG, String msg) {
        if (isDebug && NFC_TAG) {
            Log.e(TAG, msg);
        }
    }

    public static void b(String msg) {
        if (isDebug) {
            // Always uses the fixed tag "devlog" instead of a caller-supplied one.
            Log.d("devlog", msg);
        }
    }
}
