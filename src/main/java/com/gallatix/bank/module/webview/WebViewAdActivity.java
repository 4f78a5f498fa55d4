/*
 * Hosts a WebView for ad pages and loads a URL from the launching intent, a channel link fetched
 * from the server, or a fixed default page. installViews sets up the JavaScript bridge, keyboard
 * resizing, file-chooser and download hooks, then calls loadInitialUrl. Unlike the plain web
 * screen, it leaves toward the home flow: the close button starts MainPageActivity, and back steps
 * through WebView history before calling turnToHome. Pages reach native code through the
 * "AndroidWebView" bridge, and file-chooser results return through onActivityResult to
 * WebViewHelper.
 */
package com.gallatix.bank.module.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg.InPacketgetWebChnlCfgBody;
import com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg.InPacketgetWebChnlCfgEntity;
import com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg.OutPacketgetWebChnlCfgEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.MainPageActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.utils.WebViewHelper;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ViewUtil;

public class WebViewAdActivity extends TitleBarActivity {
    
    private WebView webView;
    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.GONE, View.GONE);
        mTitleBar.setLeftBtnRes(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close opens the main page before finishing, so the user lands there rather than
                // on whatever activity launched the ad.
                startActivity(new Intent(mContext, MainPageActivity.class));
                finish();
            }
        });
    }
    
    @Override
    protected void installViews() {
        setContentView(R.layout.module_webview_view);
        webView = findViewById(R.id.webview);
        // Registered before any load so that the first page's scripts can call the bridge by the
        // name "AndroidWebView".
        webView.addJavascriptInterface(new WebViewAdJsBridge(this), "AndroidWebView");
        ViewUtil.setWebViewSetting(webView);
        
        // Must follow setContentView, because the helper resizes the content frame's first child.
        KeyboardResizeHelper.create(this).attach();
        
        WebViewHelper.getInstance().setupWebView(webView, getApplicationContext());
        
        webView.setWebChromeClient(new WebChromeClient() {
            // Hidden file chooser callback used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                WebViewHelper.getInstance().openFileChooser(uploadFile, acceptType, WebViewAdActivity.this);
            }
            
            // Hidden file chooser callback used by older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                WebViewHelper.getInstance().openFileChooser(uploadFile, acceptType, WebViewAdActivity.this);
            }
            
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Both paths return true, so the WebView treats the chooser request as handled.
                if (WebViewHelper.getInstance().showFileChooser(webView, filePathCallback, WebViewAdActivity.this, fileChooserParams)) {
                    return true;
                }
                return true;
            }
        });
        webView.setDownloadListener(new WebViewAdDownloadListener());
        loadInitialUrl();
    }
    
    private void loadInitialUrl() {
        // The page client is installed before the first load, so every page start shows the
        // progress dialog and every finish dismisses it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress(null);
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissDialog();
            }
        });
        
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Callers must put the URL under this class's simple name.
                String url = bundle.getString(WebViewAdActivity.class.getSimpleName());
    
                if (StringUtil.isNotEmpty(url)
                        && (url.toLowerCase().contains("http://") || url.toLowerCase().contains("https://"))) {
                    // The case-sensitive prefix test sends matching URLs to the server lookup
                    // instead of loading them directly.
                    if (url.startsWith("http://app.channelsite.example/")) {
                        loadChannelUrl();
                    } else {
                        webView.loadUrl(url);
                    }
                } else if (StringUtil.isNotEmpty(url) && url.toLowerCase().contains("file:///")) {
                    webView.loadUrl(url);
                } else {
                    webView.loadUrl("http://www.walletsite.example");
                }
            } else {
                webView.loadUrl("http://www.walletsite.example");
            }
        }else {
            webView.loadUrl("http://www.walletsite.example");
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // WebViewHelper owns the pending file-chooser callback and receives the picked file.
        if (WebViewHelper.getInstance().handleActivityResult(requestCode, resultCode, intent)) {
            return;
        }
    }
    
    @Override
    protected void registerEvents() {
        
    }
    
    private void loadChannelUrl() {
        showProgress(null);
        // The request carries the stored member code plus fixed platform and channel values,
        // serialised together with the entity's function name.
        final OutPacketgetWebChnlCfgEntity cfgEntity = new OutPacketgetWebChnlCfgEntity();
        cfgEntity.setMemberCode("" + ServiceLocator.getConfig().getDataProvider().getMemberCode());
        cfgEntity.setPlatfmType("2");
        cfgEntity.setChannelId("8010");
        Requestsecurity requestsecurity = new Requestsecurity();
        String postParam = PostRequest.getPostString(cfgEntity.getFunctionName(), requestsecurity, cfgEntity);
        startDoHttp(1, Contant.MODULE_USER, postParam, new Response.Listener() {
            
            @Override
            public void onResponse(Object response) {
                String responseStr = (String) response;
                handleResponse(responseStr);
            }
            
            public void handleResponse(String response) {
                dismissDialog();
                InPacketgetWebChnlCfgEntity inPacketEntity = (InPacketgetWebChnlCfgEntity) getInPacketEntity(cfgEntity.getFunctionName(), response.toString());
                // Only a response that praseResult accepts, with a non-null link URL, loads a
                // page; otherwise the WebView keeps whatever it already showed.
                if (((TitleBarActivity) mContext).praseResult(inPacketEntity)) {
                    InPacketgetWebChnlCfgBody responsebody = inPacketEntity.getResponsebody();
                    if (responsebody.getLinkUrl() != null) {
                        webView.loadUrl(responsebody.getLinkUrl());
                    }
                }
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default handling that would finish the activity
        // never runs for it.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView's own history; for example, after three page loads, two
            // presses step back through pages before the home screen opens.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                // With no history left, turnToHome is called instead of simply finishing.
                turnToHome(mContext);
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }
    
    public class WebViewAdJsBridge {
        Context context;
        
        public WebViewAdJsBridge(Context context) {
            this.context = context;
        }
        
        @JavascriptInterface
        public void mobileAlert(String text) {
            // Null or empty text closes the screen; any other text shows a tip dialog.
            if (!TextUtils.isEmpty(text)) {
                showDialogTip(text, true);
            } else {
                finish();
            }
        }
        
        @JavascriptInterface
        public void callFastPay() {
            // Passes JS_JUMP_IN as "1" to quick collection and finishes this screen, so it is not
            // left behind in the back stack.
            startActivity(new Intent(WebViewAdActivity.this, QuickCollectionActivity.class).putExtra("JS_JUMP_IN", "1"));
            finish();
        }
    }
    
    private class WebViewAdDownloadListener implements DownloadListener {
        
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The download URL is handed to an external viewer; startActivity throws
            // ActivityNotFoundException when no app can handle it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    
}
