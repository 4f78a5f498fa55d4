/*
 * Asks the user to re-enter the login password before continuing to a protected screen.
 * installViews first checks that SafetyCentreActivity or ProfitApplyPageActivity has set a
 * pendingTarget, then shows the OEM logo and a password keyboard whose OK key presses submit.
 * verifyPassword encrypts the password with PinManager, posts a login-verify packet, and on
 * success navigateAfterVerify picks the next step from the intent action. The pendingTarget static
 * fields are the shared state that decides where the default and profit paths lead.
 */
package com.gallatix.bank.module.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhloginverify.InPacketloginVerifyEntity;
import com.gallatix.bank.entity.transcode.ejyhloginverify.OutPacketloginVerifyEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.config.ConfigProviderImpl;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.user.UserSetProblemsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;

public class VerifyLoginPassActivity extends TitleBarActivity {

	Button submitButton;
	EditText passwordEdit;
	SimpleDraweeView logoView;


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.module_verify_loginpass_title);
	}

	@Override
	protected void installViews() {
		// Runs before setContentView. finish() only schedules closing, so the layout is still
		// installed even when no target is set.
		validateEntry();
		setContentView(R.layout.module_verify_loginpass_view);
		logoView = (SimpleDraweeView) findViewById(R.id.logo);
		loadLogo(logoView);

		passwordEdit = (EditText) findViewById(R.id.et_module_verify_loginpass_pass);
		submitButton = (Button) findViewById(R.id.bt_module_verify_loginpass_submit);
		// The keyboard's OK key triggers submitButton, so confirming on the keyboard runs
		// verifyPassword just as a tap does.
		setPassKeyBoard(passwordEdit, "",new PasswordCallback() {
			@Override
			public void okClick(String psw) {
				submitButton.performClick();
			}
		});
		// Clicks the field programmatically so the password keyboard opens as soon as the screen
		// appears.
		passwordEdit.performClick();
	}

	/**
	 * Loads the OEM logo from the URL stored under the "oem_logo_url_name" preference key into
	 * logoView.
	 */
	private void loadLogo(ImageView view) {
		String url = PreferenceManager.getValueByKey("oem_logo_url_name");
		Uri uri = Uri.parse(url);
		logoView.setImageURI(uri);
	}

	private void validateEntry() {
		if (SafetyCentreActivity.pendingTarget == null
				&& ProfitApplyPageActivity.pendingTarget == null) {
			CommonUtils.showToast(getResources().getString(R.string.alert_verify_loginpass_classempty));
			finish();
		}
	}

	@Override
	protected void registerEvents() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				verifyPassword();
			}
		});
	}
	
	/**
	 * Does nothing beyond a toast when the field is empty, and stops before any request if
	 * encryption returns null.
	 */
	private void verifyPassword() {
		if (isPasswordFilled()) {
			EncryptResult encryptResult = PinManager.getInstance()
					.encryptNoCard(ConfigProviderImpl.getInstance().getDataProvider().getLoginID(), passwordEdit.getText().toString());
			if (encryptResult == null) {
				CommonUtils.showToast(getResources().getString(R.string.encrypt_data_error_alert_title));
				return;
			}
			final OutPacketloginVerifyEntity request = new OutPacketloginVerifyEntity();
			request.setLoginID(ConfigProviderImpl.getInstance().getDataProvider().getLoginID());
			// String concatenation turns the member code into a string for the packet.
			request.setMemberCode("" + ConfigProviderImpl.getInstance().getDataProvider().getMemberCode());
			request.setMobile(ConfigProviderImpl.getInstance().getDataProvider().getMobile());
			request.setLoginPwd(encryptResult.getPinBlock()); // 需加密

			Requestsecurity mRequestsecurity = new Requestsecurity();
			// The MAC and random value from the same encryption go into the security header with
			// the PIN block, so all three come from one encryptNoCard call.
			mRequestsecurity.setData(encryptResult.getMac());
			mRequestsecurity.setRandom(encryptResult.getRandom());
			String requestString = PostRequest.getPostString(request.getFunctionName(), mRequestsecurity, request);
			showProgress(null);
			startDoHttp(1, Contant.MODULE_USER, requestString, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					LogFactory.d("test", "response"+response);
					InPacketloginVerifyEntity entity = (InPacketloginVerifyEntity) getInPacketEntity(
							request.getFunctionName(), response.toString());
					// A null entity means the reply could not be parsed and shows a generic error
					// toast. A rejected entity shows the server's response message instead.
					if (entity != null) {
						Gson gson = new Gson();
						LogFactory.d("test", "body"+gson.toJson(entity.getResponsebody()));
						LogFactory.d("test", "head"+gson.toJson(entity.getResponsehead()));

						if (praseResult(entity)) {
							navigateAfterVerify();
						} else {
							CommonUtils.showToast(entity.getResponsehead().getRespMsg());
						}
					} else {
						CommonUtils.showToast(ValueUtil.getString(R.string.string_data_error_please_reoperate));
					}

				}
			});

		}

	}
	
	/**
	 * Picks the next step from the intent action. A delete-gesture request returns RESULT_OK to
	 * the caller. The safety-question and email actions open their settings screens. The profit
	 * action opens ProfitApplyPageActivity.pendingTarget's class with its bundle. Any other
	 * action, including null, opens SafetyCentreActivity.pendingTarget's class.
	 */
	private void navigateAfterVerify(){
		String tempActionString = getIntent().getAction();
		if(tempActionString != null && tempActionString.equals("WANT_TO_DELETE_GESTRUE")){
			setResult(Activity.RESULT_OK);
			finish();
		}else if(tempActionString != null && tempActionString.equals("WANT_TO_SAFE_INFO_SETTING")){
			Intent intent = new Intent();
			intent.setClass(this, UserSetProblemsActivity.class);
			startActivity(intent);
			finish();
		}else if(tempActionString != null && tempActionString.equals("WANT_TO_EMAIL_INFO_SETTING")){
			Intent intent = new Intent();
			intent.setClass(this, MyEmailActivity.class);
			startActivity(intent);
			finish();
		}else if(tempActionString != null && tempActionString.equals("WANT_TO_PROFIT_ENTER")){
			Intent intent = new Intent(this, 
					ProfitApplyPageActivity.pendingTarget.getTargetClass());
			if ((ProfitApplyPageActivity.pendingTarget.getBundle() != null)) {
				intent.putExtras(ProfitApplyPageActivity.pendingTarget.getBundle());
			}
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(this, SafetyCentreActivity.pendingTarget.getTargetClass());
			if ((SafetyCentreActivity.pendingTarget.getBundle() != null)) {
				intent.putExtras(SafetyCentreActivity.pendingTarget.getBundle());
			}
			startActivity(intent);
			finish();
		}
		
	}
	
	private boolean isPasswordFilled() {
		if ("".equals(passwordEdit.getText().toString())) {
			CommonUtils.showToast(getResources().getString(R.string.alert_login_password_notnull));
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the password keyboard view set up in installViews when the activity is destroyed.
		clearPDView();
	}
}
