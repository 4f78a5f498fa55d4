/*
 * Shows a screen where the user enters an activation code and sends it to the user module.
 * Submitting a blank or whitespace-only code shows a prompt and sends nothing. A non-blank code
 * goes into an outgoing packet with the login ID and scene code "10". The reply is parsed into an
 * incoming packet. A result of "0000" toasts success, and any other non-empty result toasts
 * failure; both close the screen.
 */
package com.gallatix.bank.module.mypay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhactivequickpay.InPacketactiveQuickPayBody;
import com.gallatix.bank.entity.transcode.ejyhactivequickpay.InPacketactiveQuickPayEntity;
import com.gallatix.bank.entity.transcode.ejyhactivequickpay.OutPacketactiveQuickPayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

public class MyPayActivateActivity extends TitleBarActivity  {
    Button submitButton;
    EditText codeEdit;

	@Override
	protected void installViews() {
		setContentView(R.layout.my_pay_activate_activity);
	}
	@Override
	protected void initTitleBar(){
		super.initTitleBar();
		// The third title-bar button is hidden.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("激活功能");
	}

	@Override
	protected void registerEvents() {
		submitButton=(Button) this.findViewById(R.id.submit);
		codeEdit=(EditText) this.findViewById(R.id.code);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is trimmed before the check and again when the request is built, so
				// surrounding spaces never reach the server.
				if(ValueUtil.isStrEmpty(codeEdit.getText().toString().trim())){
					CommonUtils.showToast("请输入激活码");
					return;
				}
				requestActivate();
			}
		});
	}

	public void requestActivate(){
		// The progress dialog is dismissed in both the success and the error callbacks.
		showProgress(this.getResources().getString(R.string.requesting));
		final OutPacketactiveQuickPayEntity outPacket=new OutPacketactiveQuickPayEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setActivateCode(codeEdit.getText().toString().trim());
		outPacket.setSceneCode("10");

		//请求安全域
		Requestsecurity requestsecurity = new Requestsecurity();
		//请求对象
		String bodyjson = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		startDoHttp(1, Contant.MODULE_USER, bodyjson, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response"+response);
				//解析成功数据包
				InPacketactiveQuickPayEntity inPacket=(InPacketactiveQuickPayEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
				//返回码成功
				if (praseResult(inPacket)) {
					InPacketactiveQuickPayBody resBody = inPacket.getResponsebody();
					// If the body or result is empty, or praseResult rejects the reply, the screen
					// stays open and shows no toast here.
					if (!ValueUtil.isEmpty(resBody)) {
						String result = resBody.getResult();
						if (!ValueUtil.isStrEmpty(result)) {
							if ("0000".equals(result)) {
								CommonUtils.showToast("激活成功");
								MyPayActivateActivity.this.finish();
							} else {
								CommonUtils.showToast("激活失败");
								MyPayActivateActivity.this.finish();
							}
						}
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				// Network errors keep the screen open and pass the Volley error to
				// praseVolleyError.
				praseVolleyError(error);
			}
		});
	}
}
