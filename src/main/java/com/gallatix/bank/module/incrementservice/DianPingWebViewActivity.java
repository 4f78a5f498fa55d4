/*
 * Shows a web page in a WebView under a fixed title, with a close button that finishes the
 * activity. The URL comes from the extras under the simple name of WebViewActivity. http, https
 * and file URLs load as given; anything else, including a missing intent, extras or URL, loads a
 * default address.
 */
package com.gallatix.bank.module.incrementservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ViewUtil;

public class DianPingWebViewActivity extends TitleBarActivity {

    private WebView webView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("吃喝玩乐");
        mTitleBar.setLeftBtnRes(R.string.close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clickability is turned off around finish and restored right after.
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
        // Settings are applied before initIntent so the first page loads with them.
        ViewUtil.setWebViewSetting(webView);
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String urlAddress = bundle.getString(WebViewActivity.class.getSimpleName());
                if (StringUtil.isNotEmpty(urlAddress)) {
                    if (urlAddress.toLowerCase().contains("http://") || urlAddress.toLowerCase().contains("https://")) {
                        webView.loadUrl(urlAddress);
                    } else if (StringUtil.isNotEmpty(urlAddress) && urlAddress.toLowerCase().contains("file:///")) {
                        webView.loadUrl(urlAddress);
                    } else {
                        // Default page for a URL with no recognised scheme.
                        webView.loadUrl("http://www.paycenter.example");
                    }
                } else {
                    webView.loadUrl("http://www.paycenter.example");
                }
            } else {
                webView.loadUrl("http://www.paycenter.example");
            }
        } else {
            webView.loadUrl("http://www.paycenter.example");
        }
    }

    @Override
    protected void registerEvents() {

    }

}
