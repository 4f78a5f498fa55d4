/*
 * Shows the privacy policy in a WebView under a fixed title, with a close button on the left of
 * the title bar. The layout is set and the policy URL loaded during installViews; closing blanks
 * the WebView content before finishing the activity.
 */
package com.gallatix.bank.module.user;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

/**
 * 隐私政策
 *
 */
public class PrivacyActivity extends TitleBarActivity {

    WebView webView;
    private String title = "隐私政策";

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_privacy);
        // Must follow setContentView, since loadPage looks up the WebView inside that layout.
        loadPage();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(title);
        mTitleBar.setLeftBtnRes(R.string.close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setClickable(false);
                // Loads empty HTML so the WebView drops the policy page before the activity
                // finishes.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                ((Activity)mContext).finish();
                v.setClickable(true);
            }
        });
    }

    private void loadPage() {
        webView = (WebView)findViewById(R.id.webView);
        webView.loadUrl("https://h5.payapp.example:8080/sft_conceal/index.html");
    }

    @Override
    protected void registerEvents() {
    }
}
