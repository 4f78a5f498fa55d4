/*
 * Lets a logged-in member change their password. The three password fields are read and checked
 * locally, then the old and new passwords are encrypted with the login ID and sent in one request.
 * installViews binds the fields and button before registerEvents attaches the click listener. A
 * click runs submitNewPassword, which sends only when validateInputs passes. The response callback
 * closes the progress dialog and parses the reply; on success it shows a toast and opens the login
 * screen.
 */
package com.gallatix.bank.module.user;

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
import com.gallatix.bank.entity.transcode.ejyhmodifymemberpwd.InPacketmodifyMemberPwdEntity;
import com.gallatix.bank.entity.transcode.ejyhmodifymemberpwd.OutPacketmodifyMemberPwdEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;

public class UserUpdatePasswordActivity extends TitleBarActivity implements
		View.OnClickListener {

	private EditText oldPwdInput;
	private EditText passwordInput;
	private EditText passwordRepeatInput;
	private Button registerButton;
	private SimpleDraweeView logoView;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_safety_centre_resetpwd_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_user_update_password);
		logoView = (SimpleDraweeView) findViewById(R.id.logo);
		loadLogo(logoView);

		oldPwdInput = (EditText) findViewById(R.id.et_module_user_modifypwd_old_pwd);
		// All three fields get the same setup: an 18-character input cap and the password keyboard
		// with identical arguments.
		EditTextUtil.controlEditTextInputLength(oldPwdInput, 18);
		setPassKeyBoard(oldPwdInput, "",null);

		passwordInput = (EditText) findViewById(R.id.et_module_user_modifypwd_password);
		EditTextUtil.controlEditTextInputLength(passwordInput, 18);
		setPassKeyBoard(passwordInput, "",null);

		passwordRepeatInput = (EditText) findViewById(R.id.et_module_user_modifypwd_password_repeat);
		EditTextUtil.controlEditTextInputLength(passwordRepeatInput, 18);
		setPassKeyBoard(passwordRepeatInput, "",null);

		registerButton = (Button) findViewById(R.id.bt_module_user_toregister);

	}

	private void loadLogo(ImageView logoView) {
		// The logo address is read from preferences under oem_logo_url_name and parsed into a Uri;
		// the image is set on the logoView field assigned in installViews.
		Uri uri = Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name"));
		this.logoView.setImageURI(uri);
	}

	@Override
	protected void registerEvents() {
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is registered with this listener, so any other view id is
		// ignored.
		if(v.getId() == R.id.bt_module_user_toregister){
			submitNewPassword();
		}
	}

	private void submitNewPassword() {

		// Nothing is shown or sent unless every local check passes; on failure validateInputs has
		// already shown its own toast.
		if (validateInputs()) {
			showProgress(null);
			final OutPacketmodifyMemberPwdEntity outPacket = new OutPacketmodifyMemberPwdEntity();
			// One call encrypts both passwords for the current login ID. Its result supplies the
			// old-password pin block, the new-password value, and the mac and random placed in the
			// security header, so all four come from the same result.
			final EncryptResult resultOld = PinManager.getInstance()
					.encryptTransaction(ServiceLocator.getConfig().getDataProvider().getLoginID(),
							oldPwdInput.getText().toString(), passwordInput.getText().toString());
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setOldPwd(resultOld.getPinBlock());
			outPacket.setPwd(resultOld.getPin2());
			Requestsecurity requestsecurity = new Requestsecurity();
			requestsecurity.setData(resultOld.getMac());
			requestsecurity.setRandom(resultOld.getRandom());
			// The body combines the packet's function name, the security header and the packet;
			// the same function name is used again to parse the reply.
			String body = PostRequest.getPostString(outPacket.getFunctionName(),
					requestsecurity, outPacket);
			LogFactory.d("test", "body:" + Contant.MODULE_USER);

			startDoHttp(1, Contant.MODULE_USER, body,
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            String result = (String) response;
                            handleResponse(result);
                        }

						public void handleResponse(String response) {
							// The progress dialog opened before the request is closed first, so it
							// goes away whatever praseResult decides.
							dismissDialog();
							LogFactory.d("test", "response" + response);
							InPacketmodifyMemberPwdEntity inPacket = (InPacketmodifyMemberPwdEntity) getInPacketEntity(
									outPacket.getFunctionName(), response.toString());
							Gson gson = new Gson();
							LogFactory.d("test",
										"body" + gson.toJson(inPacket.getResponsebody()));
								LogFactory.d("test",
										"head" + gson.toJson(inPacket.getResponsehead()));
								// Only a successful result shows the success toast and opens the
								// login screen; otherwise nothing further happens here.
								if (praseResult(inPacket)) {
									showToast(R.string.alert_modify_pwd_sucessed);
									Intent intent = new Intent(mContext, UserLoginActivity.class);
									startActivity(intent);
								}
                        }

					});
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast: empty
	 * old password, empty new, empty repeat, new differing from repeat, new equal to old, then the
	 * RegexUtil strength rule. For example, old, new and repeat all set to abc123 pass the match
	 * check but stop at the same-as-old check.
	 */
	private boolean validateInputs() {
		String oldPwd = oldPwdInput.getText().toString();
		String password = passwordInput.getText().toString();
		String passwordRepeat = passwordRepeatInput.getText().toString();
		if (StringUtil.isEmpty(oldPwd)) {
			showToast(R.string.alert_modify_oldpwd_isnotnull);
			return false;
		} else if (StringUtil.isEmpty(password)) {
			showToast(R.string.alert_register_password_notnull);
			return false;
		} else if (StringUtil.isEmpty(passwordRepeat)) {
			showToast(R.string.alert_register_password_sure_notnull);
			return false;
		} else if (!password.equals(passwordRepeat)) {
			showToast(R.string.alert_register_password_notsame);
			return false;
		} else if (password.equals(oldPwd)) {
			showToast(R.string.alert_register_password_identical_oldpass);
			return false;
		} else if (!RegexUtil.isStrongPin(password)) {
			CommonUtils.showToast(getString(R.string.alert_password_simple));
			return false;
		}
		return true;
	}

}
