/*
 * Lets the user apply for a medal by email: the medal number comes from the launching intent, the
 * email field is prefilled from the session's data provider, and each resume fetches tip text for
 * that medal. Submitting sends the trimmed email with the medal number, and a successful reply
 * that carries a message shows it as a toast and closes the screen. A separate wallet-account
 * request posts the entered text and opens the wallet transfer details screen on success. All
 * three requests follow the same pattern: build an out-packet, serialize it with PostRequest under
 * its function name, post it, and parse the reply by that same name.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.OutPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.InPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.OutPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.ParamsBean;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.InPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.OutPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.wallettransfer.WalletTransferDetailsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * Description: <勋章申请><br>
 */
public class EmailAuthenticationActivity extends TitleBarActivity {

	private EditText et001;

	private Button submit;

	private TextView tips;
	/**
	 * Medal number used by both the init and submit requests; it is empty until installViews reads
	 * it from the intent.
	 */
	private String medalNO = "";

	@Override
	protected void installViews() {
		setContentView(R.layout.module_email_authentication_view);

		// Requires the launching intent to carry extras holding "SceneCode"; the value is cast to
		// String, so any other type fails here.
		medalNO = (String) getIntent().getExtras().get("SceneCode");
	}

	@Override
	protected void registerEvents() {

		et001 = (EditText) findViewById(R.id.et001);
		String email = ServiceLocator.getConfig().getDataProvider().getEmail();
		// A missing bound email leaves the field blank, so the click handler below will refuse to
		// submit.
		if (ValueUtil.isStrEmpty(email)) {
			et001.setText("");
		} else {
			et001.setText(email);
		}

		tips = (TextView) findViewById(R.id.tips);

		// Passes a limit of 11 to EditTextUtil for this field.
		EditTextUtil.controlEditTextInputLength(et001, 11);

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so a whitespace-only entry is treated as empty and no
				// request is sent.
				if(ValueUtil.isStrEmpty(et001.getText().toString().trim())){
					CommonUtils.showToast("请先去设置界面绑定邮箱");
					return;
				}
				requestSubmit();
			}
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("邮箱认证勋章");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the tips are fetched again whenever the user returns to this
		// screen, for example from the settings screen.
		requestInit();
	}

	/**
	 * Returns true for any arguments; none of its parameters are read.
	 */
	protected boolean check(String phtoneNo, String verificationCode,
			String verificationCode02) {
		return true;
	}

	/*
	 * 请求name: 勋章申请初始化
	 */
	public void requestInit() {
		// 组织发包
		final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);

		Requestsecurity requestsecurity = new Requestsecurity();

		// 转化成String串
		String map = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + map + "");

		// 进行post请评
		startDoHttp(1, Contant.MODULE_USER, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The progress dialog is dismissed before parsing, so it closes even when
						// the reply is rejected.
						dismissDialog();
						LogFactory.d("test1", "response:" + response);
						InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacketEntity)) {
							// 得到返回体
							 InPacketapplyMedalInitBody responsebody = inPacketEntity
							 .getResponsebody();
							 // With no body or no tips, the text already in the tips view is left
							 // unchanged instead of being cleared.
							 if (responsebody == null || responsebody.getTips() == null || ValueUtil.isStrEmpty(responsebody.getTips())) {
								return;
							}
							tips.setText(responsebody.getTips());
						}
					}
				});
	}

	/*
	 * 请求name: 钱包转账开户请求
	 */
	public void requestWalTransferInit() {
		// 组织发包
		final OutPacketwalletAccountEntity outPacket = new OutPacketwalletAccountEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setUserTarget(et001.getText().toString().trim());

		Requestsecurity requestsecurity = new Requestsecurity();

		// 转化成String串
		String map = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + map + "");

		// 进行post请评
		startDoHttp(1, Contant.MODULE_USER, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test1", "response:" + response);
						InPacketwalletAccountEntity inPacketEntity = (InPacketwalletAccountEntity) getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacketEntity)) {
							Intent intent = new Intent();
							intent.putExtra("phone", et001.getText().toString().trim());
							intent.setClass(mContext,
									WalletTransferDetailsActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/*
	 * 请求name: 勋章申请提交
	 */
	public void requestSubmit() {
		// 组织发包
		final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);

		ParamsBean bean = new ParamsBean();
		// The trimmed field value is the email sent with the application, wrapped in a ParamsBean
		// as the packet's params.
		bean.setEmail(et001.getText().toString().trim());
		outPacket.setParams(bean);

		Requestsecurity requestsecurity = new Requestsecurity();

		// 转化成String串
		String map = PostRequest.getPostString(outPacket.getFunctionName(),
				requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + map + "");

		// 进行post请评
		startDoHttp(1, Contant.MODULE_USER, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test1", "response:" + response);
						InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacketEntity)) {
							String respMsg = inPacketEntity.getResponsehead().getRespMsg();
							// The screen closes only when the success reply carries a non-empty
							// message; otherwise it stays open and shows nothing.
							if (ValueUtil.isStrNotEmpty(respMsg)) {
								CommonUtils.showToast(respMsg);
								finish();
							}
						}
					}
				});
	}

}
