/*
 * Shows stock pages in a WebView. It loads the URL passed in the intent extras when that URL holds
 * http, https or file scheme text, and otherwise loads a fixed web address. A JavaScript bridge
 * named "Android" lets page scripts show toasts. The title-bar back button moves from the search
 * page to the index page, leaves from the index page, and walks WebView history elsewhere.
 */
package com.gallatix.bank.module.incrementservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.common.ViewUtil;

public class StockWebviewActivity extends TitleBarActivity {
	private WebView webView;
	/**
	 * The index page: the back button returns here from the search page.
	 */
	String url1 = "file:///android_asset/stock/index.html";
	String url2 = "file:///android_asset/stockold/Quotation.html";
	String url3 = "file:///android_asset/stock/Search.html";

	@Override
	protected void registerEvents() {

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(ValueUtil
				.getString(R.string.module_page_ddf_grid_Ddf31_title));

		// Close finishes the activity whatever page is shown.
		mTitleBar.setLeftBtnRes(R.string.close, new View.OnClickListener() {
			public void onClick(View v) {
				v.setClickable(false);
				((Activity) StockWebviewActivity.this.mContext).finish();
				v.setClickable(true);
			}

		});
		mTitleBar.setLeftBtn("返回", new View.OnClickListener() {
			public void onClick(View v) {
				v.setClickable(false);
				// Matching is by substring of the current URL, so any URL containing "index.html"
				// ends the activity.
				if (webView.getUrl() != null && webView.getUrl().contains("index.html")) {
					v.setClickable(true);
					finish();
				} else if (webView.getUrl() != null && webView.getUrl().contains("Search.html")) {
					webView.loadUrl(url1);
					v.setClickable(true);
				} else {
					if (webView.canGoBack()) {
						webView.goBack();// 返回上一页面
					} else {
						v.setClickable(true);
						finish();
					}
					v.setClickable(true);

				}
			}

		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_webview_view);
		webView = (WebView) findViewById(R.id.webview);

		ViewUtil.setWebViewSetting(webView);
		// Page scripts reach WebAppInterface.showToast as window.Android.showToast. The bridge is
		// registered before initIntent so that it exists for the first load.
		webView.addJavascriptInterface(new WebAppInterface(this), "Android");
		initIntent();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// The URL is read from the extra keyed by WebViewActivity's simple class name.
				String webUrl = bundle.getString(WebViewActivity.class
						.getSimpleName());
				if (StringUtil.isNotEmpty(webUrl)
						&& (webUrl.toLowerCase().contains("http://") || webUrl
								.toLowerCase().contains("https://"))) {
					webView.loadUrl(webUrl);
				} else if (StringUtil.isNotEmpty(webUrl)
						&& webUrl.toLowerCase().contains("file:///")) {
					webView.loadUrl(webUrl);
				} else {
					webView.loadUrl("http://www.paycompany.example");
				}
			} else {
				webView.loadUrl("http://www.paycompany.example");
			}
		} else {
			webView.loadUrl("http://www.paycompany.example");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// If it wasn't the Back key or there's no web page history, bubble up
		// to the default
		// system behavior (probably exit the activity)
		return super.onKeyDown(keyCode, event);
	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Show a toast from the web page */
		@JavascriptInterface
		public void showToast(String toast) {
			Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
		}
	}

}
