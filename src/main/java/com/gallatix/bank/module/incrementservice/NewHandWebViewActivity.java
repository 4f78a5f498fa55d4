/*
 * Shows a single page in a WebView under the new-hand guide title, with a close button that
 * finishes the screen. The URL comes from the extras under WebViewActivity's simple class name. It
 * is loaded only if it is http/https, or a file URL under /android_asset/ with no authority and no
 * "..". In every other case a fixed site is loaded.
 */
package com.gallatix.bank.module.incrementservice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ViewUtil;

public class NewHandWebViewActivity extends TitleBarActivity {

    private WebView webView;

    String url01 = "file:///android_asset/ads_for_new_hand/Novice01.html";
    String url02 = "file:///android_asset/ads_for_new_hand/Novice02.html";
    String url03 = "file:///android_asset/ads_for_new_hand/Novice03.html";
    String url04 = "file:///android_asset/ads_for_new_hand/Novice04.html";
    String url05 = "file:///android_asset/ads_for_new_hand/Novice05.html";
    String url06 = "file:///android_asset/ads_for_new_hand/Novice06.html";
    String url07 = "file:///android_asset/ads_for_new_hand/Novice07.html";
    String url08 = "file:///android_asset/ads_for_new_hand/Novice08.html";
    String url09 = "file:///android_asset/ads_for_new_hand/Novice09.html";
    String url10 = "file:///android_asset/ads_for_new_hand/Novice10.html";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);

        mTitleBar.setTitleText(R.string.module_page_more_new_hand_guide_title);
        mTitleBar.setLeftBtnRes(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setClickable(false);
                ((Activity) mContext).finish();
                v.setClickable(true);
            }
        });

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void installViews() {
        setContentView(R.layout.module_webview_view);
        webView = (WebView) findViewById(R.id.webview);
        ViewUtil.setWebViewSetting(webView);
        initIntent();
    }

    private void initIntent() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                String url = mBundle.getString(WebViewActivity.class.getSimpleName());
                // A URL that passes either check is loaded and the method returns before the
                // fallback.
                if (StringUtil.isNotEmpty(url) && isWebUrl(url)) {
                    webView.loadUrl(url);
                    return;
                } else if (StringUtil.isNotEmpty(url) && isAssetUrl(url)) {
                    webView.loadUrl(url);
                    return;
                }
            }
        }
        // Reached when there is no intent or extras, or when the URL is empty or rejected.
        String url = "http://www.paysite.example";
        webView.loadUrl(url);
    }

    /**
     * The scheme match ignores case; a URL with no scheme returns false because
     * equalsIgnoreCase(null) is false.
     */
    private boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private boolean isAssetUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && StringUtil.isNotEmpty(uri.getAuthority()) == false
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    @Override
    protected void registerEvents() {
    }

}
