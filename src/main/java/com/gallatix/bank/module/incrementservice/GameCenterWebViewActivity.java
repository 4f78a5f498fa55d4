/*
 * Shows a web page in a WebView under a title bar with a close button and a share button.
 * installViews sets up the view and applies setWebViewSetting before initIntent picks and loads a
 * URL, since initIntent loads into that same WebView. The URL comes from the intent extras under
 * WebViewActivity's simple class name. Web URLs show a progress dialog that onPageFinished
 * dismisses, file URLs load without one, and any other value falls back to a fixed default page.
 * Clicked links stay inside the WebView, and downloads are handed to another app through an
 * ACTION_VIEW intent.
 */
package com.gallatix.bank.module.incrementservice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.StringUtil;

public class GameCenterWebViewActivity extends TitleBarActivity {
    /**
     * Starts empty and is replaced by the extras value in initIntent, which is null if that key is
     * absent.
     */
    private String urlStr = "";
    private WebView webView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setTitleText("游戏中心");
        mTitleBar.setLeftBtnRes(R.string.close,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The button is made unclickable only while finish is called, and
                        // clickability is restored at once because finish only schedules the
                        // close.
                        v.setClickable(false);
                        ((Activity) mContext).finish();
                        v.setClickable(true);
                    }
                });
        mTitleBar.setRightBtn("分享", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareAll();
            }

        });


    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_webview_view);
        webView = (WebView) findViewById(R.id.webview);
        // Must run before initIntent, because initIntent calls loadUrl on this webView and the
        // settings and client must already be in place.
        setWebViewSetting(webView);
        initIntent();
    }

    private void initIntent() {
        Intent i = getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            if (extras != null) {
                urlStr = extras.getString(WebViewActivity.class
                        .getSimpleName());
                if (!StringUtil.isNotEmpty(urlStr)
                        || !(urlStr.toLowerCase().contains("http://") || urlStr
                        .toLowerCase().contains("https://"))) {
                    if (StringUtil.isNotEmpty(urlStr)
                            && (urlStr.toLowerCase().contains("file:///"))) {
                        webView.loadUrl(urlStr);
                        return;
                    }
                } else {
                    showProgress(null);
                    webView.loadUrl(urlStr);
                    return;
                }
            }
        }
        // Reached when there is no intent, no extras, or a URL that is neither a web nor a file
        // URL.
        webView.loadUrl("http://www.paycompany.example");
    }

    /**
     * Sends a plain-text share through a chooser; the subject and message text depend on
     * Contant.MOBILE_CHANNEL, with one channel value getting a branded text and all others a
     * generic one.
     */
    private void shareAll() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        //设置分享内容的类型
        intent.setType("text/plain");
        //添加分享内容主题
        String sendMessage = "";
        if (Contant.MOBILE_CHANNEL.equals("OEM0001")) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享[" + "示例钱包游戏中心" + "]");
            sendMessage = "示例钱包最新推出的游戏中心很好玩，你也一起来玩吧！http://www.walletapp.example/introduce/index.html";
        } else {
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享[" + "游戏中心" + "]");
            sendMessage = "最新推出的游戏中心很好玩，你也一起来玩吧！http://www.walletapp.example/aboutus/index.html";
        }

        //添加分享内容
        intent.putExtra(Intent.EXTRA_TEXT, sendMessage);
        // The share intent gets FLAG_ACTIVITY_NEW_TASK before it is wrapped by createChooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //创建分享选择器
        Intent chooseIntentPlugin = Intent.createChooser(intent, getString(R.string.module_more_share_share_title));
        startActivity(chooseIntentPlugin);
    }

    @Override
    protected void registerEvents() {

    }

    public void setWebViewSetting(final WebView webView) {
        webView.requestFocus();
        webView.setFocusableInTouchMode(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // 设置缓存的大小
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The WebView's app cache is placed in the application's cache directory and capped at 8
        // MB (1024 * 1024 * 8 bytes).
        String appCachePath = BankApp.getInstance().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        // 设置是否支持缓存
        webSettings.setAppCacheEnabled(true);
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 返回值是true的时候控制去WebView打开，
                // 为false调用系统浏览器或第三方浏览器
                view.loadUrl(url);
                // Each link is loaded again in this same WebView; returning true tells the WebView
                // the app has handled the navigation itself.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书错误时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Logs every finished URL, including redirects and sub-navigations, at error level
                // under the tag "url".
                Log.e("url", url);

                // Closes the progress dialog shown for web loads; it is also called after file
                // loads, where no dialog was shown.
                dismissDialog();
            }
        });
        // Picks the default zoom from the screen density. 240 dpi, DENSITY_XHIGH (320) and
        // DENSITY_TV (213) give FAR, 160 gives MEDIUM, and 120 gives CLOSE. Any other value, for
        // example 480, falls to MEDIUM.
        int densityDpi = BankApp.getInstance().refreshDisplayMetrics().densityDpi;
        if (densityDpi == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the WebView created in installViews once the activity is being destroyed.
        webView.destroy();
    }

    /**
     * Opens a download URL with whichever app handles ACTION_VIEW for it, instead of downloading
     * it inside the WebView.
     */
    private class MyWebViewDownLoadListener implements
            DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
