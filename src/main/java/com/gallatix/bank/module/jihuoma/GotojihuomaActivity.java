/*
 * Lets the user enter an activation code and submit it to the server. A tap on the get_jihuoma
 * button builds a request packet from the logged-in user's login ID, the trimmed code and the
 * scene code "10", and posts it through startDoHttp. The reply is parsed into an
 * InPacketactiveQuickPayEntity. When praseResult accepts it and its result equals "0000", the data
 * provider's enabled code is set to "00" and the screen closes; otherwise a failure toast is
 * shown.
 */
package com.gallatix.bank.module.jihuoma;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhactivequickpay.InPacketactiveQuickPayEntity;
import com.gallatix.bank.entity.transcode.ejyhactivequickpay.OutPacketactiveQuickPayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;

/**
 * 激活码激活
 */

public class GotojihuomaActivity extends TitleBarActivity implements
		View.OnClickListener {
	private EditText etActivateCode;
	private Button activateButton;

	@Override
	protected void installViews() {
		setContentView(R.layout.jihuoma_activity);
		etActivateCode = (EditText) findViewById(R.id.jihuo_edit);
		EditTextUtil.controlEditTextInputLength(etActivateCode, 10);
		activateButton = (Button) findViewById(R.id.get_jihuoma);
		activateButton.setOnClickListener(this);
	}

	@Override
	protected void registerEvents() {

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("激活");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.get_jihuoma) {
			submitActivation();
		}
	}

	private void submitActivation() {
		final OutPacketactiveQuickPayEntity entity = new OutPacketactiveQuickPayEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		// Leading and trailing spaces are dropped before the code goes into the packet.
		entity.setActivateCode(etActivateCode.getText().toString().trim());
		entity.setSceneCode("10");
		Requestsecurity requestsecurity = new Requestsecurity();
		// The outgoing entity's function name is used twice: here to build the post body, and
		// again in the listener to choose how the reply is parsed. Both uses must come from the
		// same entity instance.
		String postString = PostRequest.getPostString(
				entity.getFunctionName(), requestsecurity, entity);
		startDoHttp(1, Contant.MODULE_USER,
				postString, new Response.Listener() {

					@Override
					public void onResponse(Object obj) {
						handleResponse((String) obj);
					}

					public void handleResponse(String returnStr) {
						LogFactory.d("test", "response" + returnStr);
						InPacketactiveQuickPayEntity quickEntity = (InPacketactiveQuickPayEntity) getInPacketEntity(
								entity.getFunctionName(), returnStr.toString());

						Gson gson = new Gson();
						// Only a reply that praseResult accepts reaches the result check. Any
						// result other than "0000" shows the failure toast and leaves the screen
						// open, so the user can try again.
						if (praseResult(quickEntity)) {
							if (quickEntity.getResponsebody().getResult()
									.equals("0000")) {
								CommonUtils.showToast("激活成功");
								// The enabled code is written to the shared data provider before
								// finish(), so the next screen to resume can read the new value.
								ServiceLocator.getConfig().getDataProvider()
										.setEnabledCode("00");
								finish();
							} else {
								CommonUtils.showToast("激活失败");
							}
						}
					}
				});
	}
}
