/*
 * Shows the user agreement text, fetched from the server with a local file as fallback.
 * installViews calls requestGetProtocol, which sends the protocol id and a value read from the
 * locally stored config for that protocol. When the reply has content, that content is saved, its
 * number and version are stored in preferences, and it is displayed. When the content is null, the
 * local file is displayed instead. Network errors are retried through retryHandler, and onDestroy
 * clears any pending retries.
 */
package com.gallatix.bank.module.more;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ProtocolConfig;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolBody;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.OutPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.view.BottomScroll;

import java.io.File;

public class UserAgreementActivity extends TitleBarActivity {
	private TextView agreementText;
	/**
	 * Counts network-error retries across calls; it is compared against maxRetryCount (3) in the
	 * error listener.
	 */
	int retryCount =0;
	int maxRetryCount = 3;
	/**
	 * Created on the activity's thread, so delayed retries run back on that thread.
	 */
	private Handler retryHandler = new Handler();
	private BottomScroll bottomScroll;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_more_user_agreement_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_more_user_agreement_view);
		agreementText = (TextView) findViewById(R.id.tx_module_more_user_agreement_value);
		bottomScroll=(BottomScroll) findViewById(R.id.user_agreement_text);
		bottomScroll.setOnScrollChange(new BottomScroll.OnScrollChangeListener() {
			
			@Override
			public void onScrollChange(int currentY) {
				
			}
		});
		
		requestGetProtocol(ProtocolConfig.UserProtocol);
	}

	@Override
	protected void registerEvents() {

	}

	@Override
	public void requestGetProtocol(final ProtocolConfig protocolConfig){
		showProgress(null);
		final OutPacketgetProtocolEntity request = new OutPacketgetProtocolEntity();
		// Sends the value read from local storage for this protocol in the md5 field, alongside
		// the protocol id.
		request.setMd5(StoragePaths.loadProtocolConfig(protocolConfig));
		request.setProtocolId(protocolConfig.getId());
		final Requestsecurity mRequestsecurity = new Requestsecurity();
		String requestString = PostRequest.getPostString(request.getFunctionName(),mRequestsecurity, request);
		startDoHttp(1, Contant.MODULE_USER, requestString, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				
				LogFactory.d("test", "GetProtocolResponse="+response);
				dismissDialog();
				InPacketgetProtocolEntity entity = (InPacketgetProtocolEntity) getInPacketEntity(request.getFunctionName(),
						response.toString());
				if(praseResult(entity)) {
					// Reached only when praseResult accepts the entity, so the body is read only
					// from an accepted reply.
					InPacketgetProtocolBody body = entity.getResponsebody();
					//下载协议不为空，保存
					if(body.getContent()!=null){
						// Saves the downloaded text for this protocol so showLocalAgreement can
						// read it on a later failure.
						StoragePaths.saveProtocolConfig(protocolConfig,body.getContent());
						// PreferenceManager.save receives a two-element array: the key name at
						// index 0 and the value at index 1.
						Object[] key = new Object[2];
						Object[] version = new Object[2];
						key[0] = "protocol_no";
						key[1] = body.getpNo();
						version[0]= "protocol_version";
						version[1] = body.getVersion();
						PreferenceManager.save(key);
						PreferenceManager.save(version);
						agreementText.setText(body.getContent());
					}else{
						showLocalAgreement();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Retries one second later, without holding the main thread. After the third retry
				// fails, the local copy is shown along with a tip.
				if(retryCount<maxRetryCount){
					retryCount++;
					LogFactory.e("onErrorResponse","retry cont="+ retryCount);
					retryHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							requestGetProtocol(ProtocolConfig.UserProtocol);
						}
					}, 1000);
				}else {
					showLocalAgreement();
					showDialogTip(getString(R.string.string_version_code_server_is_no_open));
				}

			}

		});
	}
	
	/**
	 * Reads the stored user-protocol file from the config directory and displays its text. It is
	 * used both when the server returns no content and after retries are used up.
	 */
	private void showLocalAgreement() {
		String path = StoragePaths.getConfigDir() + File.separator + ProtocolConfig.UserProtocol.getFileName();
		String result = StoragePaths.readFileAtPathText(mContext, path);
		agreementText.setText(result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending retry runnables so no request starts after the activity is destroyed.
		retryHandler.removeCallbacksAndMessages(null);
	}

}
