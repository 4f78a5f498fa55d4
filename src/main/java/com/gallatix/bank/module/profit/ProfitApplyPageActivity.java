/*
 * Shows the partner application page and runs the apply flow. Each onResume asks the server
 * whether the logged-in user is a provider and loads the returned web page into the WebView, using
 * a fixed page when none is given. The apply button repeats that provider check and, only when the
 * branch flag is "01", requests provider init data and serialises it to JSON. It then opens the
 * password verification screen and stores a static pending target for ProfitBackActivity with the
 * same body. The call button offers to dial the configured hotline or reports that none exists.
 */
package com.gallatix.bank.module.profit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhisprovider.InPacketisProviderBody;
import com.gallatix.bank.entity.transcode.ejyhisprovider.InPacketisProviderEntity;
import com.gallatix.bank.entity.transcode.ejyhisprovider.OutPacketisProviderEntity;
import com.gallatix.bank.entity.transcode.ejyhproviderinit.InPacketproviderInitBody;
import com.gallatix.bank.entity.transcode.ejyhproviderinit.InPacketproviderInitEntity;
import com.gallatix.bank.entity.transcode.ejyhproviderinit.OutPacketproviderInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.login.JumpTarget;
import com.gallatix.bank.module.more.VerifyLoginPassActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ViewUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

public class ProfitApplyPageActivity extends TitleBarActivity implements
		View.OnClickListener {
	private LinearLayout applyButton;
	private LinearLayout callButton;
	String branchFlag;
	WebView webView;
	/**
	 * Set just before the password verification screen starts; it holds ProfitBackActivity and a
	 * bundle with the provider init body as JSON. It is static, so it outlives this screen.
	 */
	public static JumpTarget pendingTarget;
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.string_bussnessId_CooperatorEnter);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_wallet_profitapplypage_view);
		applyButton = (LinearLayout) findViewById(R.id.btn_wallet_profitapply);
		applyButton.setOnClickListener(this);
		callButton = (LinearLayout) findViewById(R.id.tv_apply_callme);
		callButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btn_wallet_profitapply:
			checkProvider();
			break;
		case R.id.tv_apply_callme:
			// The config instance must exist and its hotline must be non-null and non-empty;
			// otherwise the else branch only shows a no-contact notice with a single button.
			if (appConfig.getInstance()!=null&&appConfig.getInstance().getCustomerServiceHotline()!=null&&!appConfig.getInstance().getCustomerServiceHotline().isEmpty()) {
				dialog = new ConfirmDialog(mContext, "提示", "是否确认拨打电话"+appConfig.getInstance().getCustomerServiceHotline()+"?",  getResources().getString(R.string.cancel), "拨打") {
					
					@Override
					public void rightBtDo() {
						dismissTipDialog();
						// ACTION_CALL dials directly rather than opening the dialer, so it needs
						// the call permission granted to the app.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+appConfig.getInstance().getCustomerServiceHotline()));
						startActivity(intent);
					}

					@Override
					public void leftBtDo() {
						dismissTipDialog();
					}
				};
				dialog.show();
			}else {
				dialog = new ConfirmDialog(mContext, "提示", "暂无联系方式", "确定") {
					
					@Override
					public void rightBtDo() {
						dismissTipDialog();
					}
					
					@Override
					public void leftBtDo() {
						dismissTipDialog();
					}
				};
				dialog.show();
			}
			break;
		}
	}

	
	private void checkProvider() {
		// 获取报文实体类
		OutPacketisProviderEntity entity = new OutPacketisProviderEntity();
		// 填充字段
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String data = PostRequest.getPostString(entity.getFunctionName(),
				requestsecurity, entity);
		LogFactory.d("test1", "map:" + data);
		// 开始网络请求
		startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {

				// 获取报文返回数据
				InPacketisProviderEntity inPacketEntity = (InPacketisProviderEntity) getInPacketEntity(
						entity.getFunctionName(), response.toString());
				// 解析报文是否成功
				if (praseResult(inPacketEntity)) {
					InPacketisProviderBody retBody = inPacketEntity
							.getResponsebody();
					branchFlag = retBody.getBranchFlag();
					// Only the exact string "01" leads to the init request; any other flag shows a
					// not-a-partner notice and stops there.
					if (branchFlag.equals("01")) {

						requestProviderInit();

					} else {
						dialog = new ConfirmDialog(mContext, "提示",
								"很抱歉您还不是合作伙伴,请联系我们！",  getResources().getString(R.string.confirm)) {

							@Override
							public void rightBtDo() {
								dismissTipDialog();
							}

							@Override
							public void leftBtDo() {
								dismissTipDialog();
							}
						};
						dialog.show();
					}

				}

			}
		});
	}

	private void requestProviderInit() {
		// 获取报文实体类
		OutPacketproviderInitEntity entity = new OutPacketproviderInitEntity();
		// 填充字段
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String data = PostRequest.getPostString(entity.getFunctionName(),
				requestsecurity, entity);
		LogFactory.d("test1", "map:" + data);
		// 开始网络请求
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				dismissDialog();
				LogFactory.d("test1", "response:" + response);
				// 获取报文返回数据
				InPacketproviderInitEntity inPacketEntity = (InPacketproviderInitEntity) getInPacketEntity(
						entity.getFunctionName(), response.toString());
				// 解析报文是否成功
				if (praseResult(inPacketEntity)) {
					InPacketproviderInitBody retBody = inPacketEntity
							.getResponsebody();
					Gson gson = new Gson();
					// The whole response body is serialised to JSON so it can travel as a string
					// extra to the next screen and in the pending target bundle.
					String BodyString = gson.toJson(retBody);
					// 进入下一个页面
					Intent passIntent = new Intent(
							"WANT_TO_PROFIT_ENTER");
					passIntent.setClass(ProfitApplyPageActivity.this,
							VerifyLoginPassActivity.class);
					passIntent.putExtra("body", BodyString);
					Bundle bundle = new Bundle();
					bundle.putString("body", BodyString);
					// pendingTarget is assigned before startActivity, so it is already set when
					// the verification screen starts.
					pendingTarget = new JumpTarget(ProfitBackActivity.class,
							bundle);
					startActivity(passIntent);

				}
			}
		});
	}
	
	/**
	 * Runs on every return to this screen, so the provider check and page load repeat each time,
	 * for example after coming back from the verification screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 获取报文实体类
		OutPacketisProviderEntity entity = new OutPacketisProviderEntity();
		// 填充字段
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String data = PostRequest.getPostString(entity.getFunctionName(),
				requestsecurity, entity);
		LogFactory.d("test1", "map:" + data);
		// 开始网络请求
		startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {

				// 获取报文返回数据
				InPacketisProviderEntity inPacketEntity = (InPacketisProviderEntity) getInPacketEntity(
						entity.getFunctionName(), response.toString());
				// 解析报文是否成功
				if (praseResult(inPacketEntity)) {
					InPacketisProviderBody retBody = inPacketEntity
							.getResponsebody();

					// 加载webview
					webView = (WebView) findViewById(R.id.wv_profit);
					ViewUtil.setWebViewSetting(webView);
					if (retBody.getWebUrl() != null && !retBody.getWebUrl().isEmpty()) {
						webView.loadUrl(retBody.getWebUrl());
					}
					else {
						// Used when the reply has a null or empty URL.
						webView.loadUrl("https://www.partners.example/profit/html/partner.html");
					}

				}

			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any tip dialog still open so it does not outlive the destroyed screen.
		dismissTipDialog();
	}
	
	@Override
	protected void registerEvents() {

	}

}
