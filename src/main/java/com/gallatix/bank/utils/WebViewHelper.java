/*
 * Shared singleton that sets up WebViews and links a page's file input to the system picker.
 * openFileChooser or showFileChooser stores the page's callback and launches a GET_CONTENT chooser
 * under one request code. The host Activity must forward its onActivityResult to
 * handleActivityResult, which passes the picked Uri to the page and clears the callback. At most
 * one callback is pending, because every new request first cancels the previous one with null. The
 * callbacks live in the process-wide instance, so every page using it shares them.
 */
package com.gallatix.bank.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 网页页面共用：WebView设置，网页里选择文件（上传）
 */
public class WebViewHelper {

    /** 选择文件的请求码，handleActivityResult据此认出自己的结果 */
    private static final int REQUEST_FILE_CHOOSER = 0x5F1;

    private static final WebViewHelper instance = new WebViewHelper();

    /** 等待选择结果的回调，两种只会有一个不为空 */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    public static WebViewHelper getInstance() {
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage and file access are enabled for every WebView passed in.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A wide viewport combined with overview mode fits wide pages to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // getDir creates the private directory if it is missing, so the web database path always
        // exists.
        settings.setDatabasePath(context.getDir("webview", Context.MODE_PRIVATE).getPath());
    }

    /** 旧版WebView的选择文件 */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, Activity activity) {
        cancelPending();
        uploadFile = callback;
        startChooser(activity, acceptType);
    }

    /** 新版WebView的选择文件；返回true表示已接手，之后必定回调filePathCallback */
    public boolean showFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                   WebChromeClient.FileChooserParams params) {
        cancelPending();
        uploadFiles = filePathCallback;
        // Only the first accepted MIME type is used. Null params or an empty list fall through to
        // the any-type default in startChooser.
        String[] types = params == null ? null : params.getAcceptTypes();
        startChooser(activity, types != null && types.length > 0 ? types[0] : null);
        // Returning true commits to calling filePathCallback later; handleActivityResult or the
        // next cancelPending does so.
        return true;
    }

    /** 是选择文件的结果时交给网页并返回true，否则返回false */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return false;
        }
        // A cancelled picker and a result without data both deliver null, which WebView takes as
        // no file chosen.
        Uri result = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (uploadFile != null) {
            uploadFile.onReceiveValue(result);
        }
        if (uploadFiles != null) {
            // The newer callback takes an array: one picked Uri becomes a one-element array, and
            // no pick stays null.
            uploadFiles.onReceiveValue(result == null ? null : new Uri[]{result});
        }
        // Both fields are cleared so a later result or cancelPending cannot call the same callback
        // a second time.
        uploadFile = null;
        uploadFiles = null;
        return true;
    }

    private void startChooser(Activity activity, String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        // Wrapping the intent in a chooser always shows the app picker, and the result comes back
        // to this Activity under REQUEST_FILE_CHOOSER.
        activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
    }

    /** 上一次选择还没返回时先告诉网页取消，否则网页不能再次选择 */
    private void cancelPending() {
        if (uploadFile != null) {
            uploadFile.onReceiveValue(null);
        }
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(null);
        }
        uploadFile = null;
        uploadFiles = null;
    }
}
