/*
 * Collects name, ID number, bank card and phone for a card authentication and posts them to the
 * user module. A switch picks between manual entry and a card mode in which loadAuthInfo fills the
 * name and ID from the server and locks them. The full ID stays in identityNumber while the edit
 * shows a masked copy, so validateInput and submitAuth read the ID from one place or the other
 * based on cardAuthMode. Each request builds a packet, turns it into a post string through
 * PostRequest.getPostString, shows a progress dialog, and dismisses that dialog before parsing the
 * reply in a Volley listener.
 */
package com.gallatix.bank.module.store;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth.InPacketbankCdFourEleAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth.OutPacketbankCdFourEleAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit.InPacketbankCdFourEleAuthInitEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit.OutPacketbankCdFourEleAuthInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.regex.RegexUtil;

public class StoreRNSuperAttNewAuthActivity extends TitleBarActivity implements View.OnClickListener {

	private EditText nameEdit;
	private EditText idCardEdit;
	private EditText bankCardEdit;
	private EditText phoneEdit;
	private Button commitButton;

	// Full identity number from the server; the edit only shows a masked form
	private String identityNumber = "";
	private ToggleButton authSwitch;
	/**
	 * True only while the switch is checked, and set only by its listener; validateInput and
	 * submitAuth use it to choose between identityNumber and the visible ID text.
	 */
	private boolean cardAuthMode;
	private String savedName;
	private String savedPhone;
	/**
	 * Comes from the "fname" intent extra; when it is null or empty the title bar falls back to
	 * the built-in default text.
	 */
	private String pageTitle;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if (!TextUtils.isEmpty(pageTitle)) {
			mTitleBar.setTitleText(pageTitle);
		} else {
			mTitleBar.setTitleText("\u78c1\u6761\u5361\u8ba4\u8bc1");
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_store_super_new_auth);
		pageTitle = getIntent().getStringExtra("fname");
		nameEdit = (EditText) findViewById(R.id.tv_super_name_auth);
		idCardEdit = (EditText) findViewById(R.id.tv_super_idcard_auth);
		bankCardEdit = (EditText) findViewById(R.id.tv_bank_number_auth);
		phoneEdit = (EditText) findViewById(R.id.tv_super_phone_auth);
		commitButton = (Button) findViewById(R.id.bt_super_commit_auth);
		authSwitch = (ToggleButton) findViewById(R.id.switch_auth);
		
		// Passes input caps of 20, 18, 19 and 11 to EditTextUtil for name, ID, card number and
		// phone.
		EditTextUtil.controlEditTextInputLength(nameEdit, 20);
		EditTextUtil.controlEditTextInputLength(idCardEdit, 18);
		EditTextUtil.controlEditTextInputLength(bankCardEdit, 19);
		EditTextUtil.controlEditTextInputLength(phoneEdit, 11);
		
		// The card field starts with the number MposPayActivity.getBankCardNumber returns; both
		// the unchecked switch branch and a successful loadAuthInfo put it back after clearing.
		bankCardEdit.setText(MposPayActivity.getBankCardNumber());
		
		authSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked: clears all four fields and makes name and ID non-focusable, so they can
				// only hold server values, then starts loadAuthInfo; the fields stay blank until
				// its reply arrives.
				if (isChecked) {
					cardAuthMode = true;
					
					nameEdit.setText("");
					nameEdit.setFocusable(false);
					nameEdit.setFocusableInTouchMode(false);
					
					idCardEdit.setText("");
					idCardEdit.setFocusable(false);
					idCardEdit.setFocusableInTouchMode(false);
					
					bankCardEdit.setText("");
					phoneEdit.setText("");
					
					loadAuthInfo();
				} else {
					// Unchecked: makes name and ID typeable again and moves focus to the name.
					// identityNumber keeps any old value, but it is read only in card mode.
					cardAuthMode = false;
					
					nameEdit.setText("");
					nameEdit.setFocusable(true);
					nameEdit.setFocusableInTouchMode(true);
					nameEdit.requestFocus();
					
					idCardEdit.setText("");
					idCardEdit.setFocusable(true);
					idCardEdit.setFocusableInTouchMode(true);
					
					bankCardEdit.setText("");
					phoneEdit.setText("");
					
					bankCardEdit.setText(MposPayActivity.getBankCardNumber());
				}
			}
		});
	}

	@Override
	protected void registerEvents() {
		commitButton.setOnClickListener(this);
	}

	/**
	 * Asks for the member's stored authentication data by member code. Name, ID and card are
	 * filled only when praseResult accepts the reply and its status is "20"; otherwise they stay
	 * empty and validateInput stops the submit.
	 */
	private void loadAuthInfo() {
		final OutPacketbankCdFourEleAuthInitEntity entity = new OutPacketbankCdFourEleAuthInitEntity();
		entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));

		Requestsecurity security = new Requestsecurity();
		String requestStr = PostRequest.getPostString(entity.getFunctionName(), security, entity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, requestStr, new Response.Listener<String>() {

			@Override
			public void onResponse(String responseStr) {
				dismissDialog();
				LogFactory.d("test", "response" + responseStr);

				InPacketbankCdFourEleAuthInitEntity inPacketEntity = (InPacketbankCdFourEleAuthInitEntity) getInPacketEntity(entity.getFunctionName(), responseStr.toString());


				if (praseResult(inPacketEntity)) {
					if ("20".equals(inPacketEntity.getResponsebody().getStatus())) {
						nameEdit.setText(inPacketEntity.getResponsebody().getName());
						identityNumber = inPacketEntity.getResponsebody().getIdentity();
						// Keeps the first and last three characters around twelve asterisks, so an
						// 18-character ID stays 18 long. A 4-character value "1234" gives
						// "123************234" because the two ends overlap. With 3 characters or
						// fewer the ID edit stays empty and validation fails at the empty-ID
						// check.
						if (!TextUtils.isEmpty(identityNumber) && identityNumber.length() > 3) {
							String maskedIdentity = identityNumber.substring(0, 3) + "************" + identityNumber.substring(identityNumber.length() - 3, identityNumber.length());
							idCardEdit.setText(maskedIdentity);
						}
						bankCardEdit.setText(MposPayActivity.getBankCardNumber());
					}
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_super_commit_auth:
				submitAuth();
				break;
			default:
				break;
		}
	}

	/**
	 * Sends nothing unless validateInput passes. The scene code is fixed at "02" and the member
	 * code comes from the data provider.
	 */
	private void submitAuth() {
		if (validateInput()) {
			final OutPacketbankCdFourEleAuthEntity entity = new OutPacketbankCdFourEleAuthEntity();
			entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
			entity.setScene("02");
			entity.setName(nameEdit.getText().toString());
			
			// In card mode the edit holds only the masked text, so the full number from the server
			// is sent.
			if (cardAuthMode) {
				entity.setIdentity(identityNumber);
			} else {
				entity.setIdentity(idCardEdit.getText().toString());
			}
			entity.setCreditCard(bankCardEdit.getText().toString());
			entity.setMobile(phoneEdit.getText().toString());

			Requestsecurity security = new Requestsecurity();
			String requestStr = PostRequest.getPostString(entity.getFunctionName(), security, entity);

			showProgress(null);
			startDoHttp(1, Contant.MODULE_USER, requestStr, new Response.Listener<String>() {

				@Override
				public void onResponse(String responseStr) {
					dismissDialog();
					LogFactory.d("test", "response" + responseStr);

					InPacketbankCdFourEleAuthEntity inPacketEntity = (InPacketbankCdFourEleAuthEntity) getInPacketEntity(entity.getFunctionName(), responseStr.toString());

					// A result of "0000" records super cert status "1" in the data provider. For
					// any result the header message goes into a dialog whose button finishes the
					// page. If praseResult rejects the reply or the entity is null, no dialog
					// appears and the page stays open.
					if (praseResult(inPacketEntity)) {
						if (inPacketEntity != null) {
							if ("0000".equals(inPacketEntity.getResponsebody().getResult())) {
								ServiceLocator.getConfig().getDataProvider().setSuperCertStatus("1");
							}
							showPayResultDialog(inPacketEntity.getResponsehead().getRespMsg(), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									finish();
								}
							});
						}
					}
				}
			});
		}
	}

	/**
	 * Checks the fields in a fixed order, shows a toast for the first failure and returns false;
	 * returns true only when all pass. The emptiness checks trim the text, but the Chinese-name
	 * and mobile checks read it untrimmed.
	 */
	private boolean validateInput() {
		if (StringUtil.isEmpty(nameEdit.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_comple_information_realname_empty));
			return false;
		} else if (!RegexUtil.isChineseName(nameEdit.getText().toString())) {
			CommonUtils.showToast(getString(R.string.alert_comple_information_realname_no_check));
			return false;
		} else if (StringUtil.isEmpty(idCardEdit.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_idcard_notnull));
			return false;
		}
		
		// The edit holds a masked value in card mode, so the ID pattern is tested on
		// identityNumber there and on the trimmed edit text otherwise.
		if (cardAuthMode) {
			if (!RegexUtil.isIdCard(identityNumber)) {
				CommonUtils.showToast(getString(R.string.alert_idcard_not_check));
				return false;
			}
		} else {
			if (!RegexUtil.isIdCard(idCardEdit.getText().toString().trim())) {
				CommonUtils.showToast(getString(R.string.alert_idcard_not_check));
				return false;
			}
		}

		// The card number is only checked for being blank; its format is not tested here.
		if (StringUtil.isEmpty(bankCardEdit.getText().toString().trim())) {
			CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip06));
			return false;
		} else if (StringUtil.isEmpty(phoneEdit.getText().toString())) {
			CommonUtils.showToast(getString(R.string.module_user_getpassword_alert1));
			return false;
		} else if (!StringUtil.validateMobile(phoneEdit.getText().toString())) {
			CommonUtils.showToast(getString(R.string.module_user_getpassword_alert2));
			return false;
		}

		return true;
	}

}
