/*
 * Screen showing one web page in a WebView with a close button in the title bar. installViews
 * passes the url extra through the scheme filter in loadPage, and clicked links stay in this
 * WebView. A progress dialog shows while each page loads, and file choosers and their results go
 * through WebViewHelper. Back steps through page history before leaving, and the WebView is
 * destroyed with the screen.
 */
package com.gallatix.bank.module.incrementservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.WebViewHelper;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ViewUtil;

/**
 * 通用网页：加载 extras 里的 "url"，标题栏显示 "title"。
 * 功能区里以网页方式打开的功能、活动入口、商品详情都进这里。
 */
public class CommonWebViewActivity extends TitleBarActivity {

    protected WebView webView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        String title = getIntent().getStringExtra("title");
        // Without a title extra the title bar keeps its default text.
        if (StringUtil.isNotEmpty(title)) {
            mTitleBar.setTitleText(title);
        }
        mTitleBar.setLeftBtnRes(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled around the finish call so a repeated tap does not fire it twice;
                // re-enabled right after.
                v.setClickable(false);
                ((Activity) mContext).finish();
                v.setClickable(true);
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_webview_view);
        webView = (WebView) findViewById(R.id.webview);
        ViewUtil.setWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接都在本页打开
                view.loadUrl(url);
                // True marks the URL as handled here, since loadUrl has already started it.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs on every page start, including redirects, and onPageFinished closes the
                // dialog.
                showProgress(null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // 旧版WebView的选择文件
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Not an override: older WebViews find this method by name, so its signature must
                // stay as it is.
                WebViewHelper.getInstance().openFileChooser(uploadFile, acceptType, CommonWebViewActivity.this);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // By the WebView contract, true means filePathCallback will be called later.
                return WebViewHelper.getInstance().showFileChooser(webView, filePathCallback, CommonWebViewActivity.this, fileChooserParams);
            }
        });
        // A missing url extra is null and loads nothing.
        loadPage(getIntent().getStringExtra("url"));
    }

    /** 只加载 http、https 和 file:/// 地址 */
    protected void loadPage(String url) {
        if (StringUtil.isNotEmpty(url) && (url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("file:///"))) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards every result so a file chooser started through WebViewHelper can receive its
        // selection.
        WebViewHelper.getInstance().handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先退网页历史
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no web history left, normal back handling applies.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Null only if installViews never ran.
            webView.destroy();
        }
    }
}
