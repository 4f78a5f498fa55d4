/*
 * Password recovery by email: shows a logo loaded from a stored URL and, on submit, posts the
 * entered address in a find-password request. A reply that praseResult accepts opens the shared
 * pay-result screen with a success message; otherwise nothing more happens here.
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
import com.gallatix.bank.entity.transcode.ejyhfindpwdbyemail.InPacketfindPwdByEmailEntity;
import com.gallatix.bank.entity.transcode.ejyhfindpwdbyemail.OutPacketfindPwdByEmailEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.module.pay.PayResultActivity;
import com.gallatix.bank.module.pay.result.PayResultInfo;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.ValueUtil;

public class UserGetPassWordByEmail extends TitleBarActivity implements View.OnClickListener {

	private EditText emailEdit;
	private Button submitButton;
	private SimpleDraweeView logoView;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_user_more_getpassword_by_email);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_user_getpass_by_email);

		emailEdit = (EditText) findViewById(R.id.et_module_user_getpass_by_email);
		submitButton = (Button) findViewById(R.id.bt_module_user_get_pass);
		logoView = (SimpleDraweeView) findViewById(R.id.logo);
		loadLogo(logoView);
	}

	/**
	 * Loads into the logoView field rather than the parameter; the URL comes from the preference
	 * key "oem_logo_url_name", and the drawee view fetches and shows it.
	 */
	private void loadLogo(ImageView mImgLogo) {
		Uri logoUrl = Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name"));
		logoView.setImageURI(logoUrl);
	}

	@Override
	protected void registerEvents() {
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_module_user_get_pass:
			// The address is not checked here, so an empty field is still sent and left to the
			// server's reply.
			showProgress(ValueUtil.getString(R.string.string_user_get_password_tip01));
			final OutPacketfindPwdByEmailEntity email = new OutPacketfindPwdByEmailEntity();
			email.setEmail(emailEdit.getText().toString());
			
			Requestsecurity security = new Requestsecurity();
			String bodyStr = PostRequest.getPostString(email.getFunctionName(), security, email);
			LogFactory.d("test", "body:"+Contant.MODULE_USER);
			startDoHttp(1, Contant.MODULE_USER, bodyStr, new Response.Listener() {
				
				@Override
				public void onResponse(Object obj) {
					String response = (String) obj;
					dismissDialog();
					LogFactory.d("test", "response"+response);
					// The reply is decoded by the same function name the request was built with.
					InPacketfindPwdByEmailEntity entity = (InPacketfindPwdByEmailEntity) getInPacketEntity(email.getFunctionName(), response.toString());
					Gson gson = new Gson();
					LogFactory.d("test", "body"+gson.toJson(entity.getResponsebody()));
					LogFactory.d("test", "head"+gson.toJson(entity.getResponsehead()));
					if(praseResult(entity)){
						
						// The result screen gets a success info with the tip text and two empty
						// strings, keyed by PayResultInfo's simple class name.
						startActivity(new Intent(mContext, PayResultActivity.class)
						.putExtra(PayResultInfo.class.getSimpleName(),
						PayResultInfo.createSuccess(ValueUtil.getString(R.string.string_user_get_password_tip02), "", "")));
					}
					
				}
			});
			break;

		default:
			break;
		}
	}

	
}
