/*
 * Second step of password recovery by SMS: reads a login ID and a JSON init body from the starting
 * intent, prefills the phone field, and lets the user request and submit a verification code. A
 * successful code request starts a 60-second countdown: Timer tasks post messages to a Handler,
 * which updates the send button, and the last task allows sending again. Submitting posts the
 * code, and a reply with response code "200" opens the reset-password screen with the login ID and
 * closes this one. The ID and card fields each have an eye icon that switches between masked and
 * plain input.
 */
package com.gallatix.bank.module.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalid.InPacketfindPwdByValidEntity;
import com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalid.OutPacketfindPwdByValidEntity;
import com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalidinit.InPacketfindPwdByValidInitBody;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.InPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.OutPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.Timer;
import java.util.TimerTask;

public class UserGetPassWordByData extends TitleBarActivity implements View.OnClickListener {

	/**
	 * Decoded from the "findpwdbyvalid" extra; while it is null (missing intent or JSON), the
	 * submit button does nothing.
	 */
	private InPacketfindPwdByValidInitBody validInitBody;
	/**
	 * Sent as both the login ID and the mobile number in the code request, and passed on to the
	 * reset screen.
	 */
	private String loginId;
	private EditText phoneEdit, noteCodeEdit, cridEdit, cardEdit;
	private Button sendNoteButton, submitButton;
	private TextView limitFeeTip;
	private LinearLayout cridLayout, cardLayout, tipsLayout;
	private ImageView cridImage, cardImage;
	boolean cridVisible = false;// 身份证是否明文
	boolean cardVisible = false;// 卡号是否明文
	
	/**
	 * Cleared after a code is sent and set again by the last countdown task, so send taps are
	 * ignored for about a minute.
	 */
	private boolean sendEnabled = true;
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("短信找回密码");
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_user_getpass_by_data);
		Gson gson = new Gson();
		Intent intent = getIntent();
		if(intent != null){
			loginId = intent.getStringExtra("loginid");
			String jsonStr = intent.getStringExtra("findpwdbyvalid");
			validInitBody = gson.fromJson(jsonStr, InPacketfindPwdByValidInitBody.class);
		}
		
		phoneEdit = (EditText) findViewById(R.id.user_getpassword_phone);
		noteCodeEdit = (EditText) findViewById(R.id.et_module_user_getpassword_note);
		EditTextUtil.controlNormalInputLength(noteCodeEdit, 0, 6);
		sendNoteButton = (Button) findViewById(R.id.bt_module_register_node);
		submitButton = (Button) findViewById(R.id.bt_module_user_get_pass);
		
		cridEdit = (EditText) findViewById(R.id.user_getpassword_crid);
		EditTextUtil.controlNormalInputLength(cridEdit, 0, 18);
		cardEdit = (EditText) findViewById(R.id.user_getpassword_card);
		EditTextUtil.controlNormalInputLength(cardEdit, 0, 19);
		// The card field starts as a masked number, matching cardVisible starting false.
		cardEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		limitFeeTip = (TextView) findViewById(R.id.getpassword_limit_fee_tip);
		cridLayout = (LinearLayout) findViewById(R.id.ll_getpassword_crid);
		cardLayout = (LinearLayout) findViewById(R.id.ll_getpassword_card);
		tipsLayout = (LinearLayout) findViewById(R.id.ll_getpassword_tips);
		cridImage = (ImageView) findViewById(R.id.img_crid);
		cardImage = (ImageView) findViewById(R.id.img_card);
		
		if(loginId != null){
			phoneEdit.setText(loginId);
		}
	}

	@Override
	protected void registerEvents() {
		submitButton.setOnClickListener(this);
		sendNoteButton.setOnClickListener(this);
		cridImage.setOnClickListener(this);
		cardImage.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_crid:
			// Each tap flips one field: visible goes to the masked type with the notsee icon, and
			// masked goes to the visible type with the see icon.
			if (cridVisible) {
				cridEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				cridImage.setImageDrawable(getResources().getDrawable(R.drawable.getbydata_notsee));
				cridVisible = false;
			} else {
				cridEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				cridImage.setImageDrawable(getResources().getDrawable(R.drawable.getbydata_see));
				cridVisible = true;
			}
			break;

		case R.id.img_card:
			if (cardVisible) {
				cardEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				cardImage.setImageDrawable(getResources().getDrawable(R.drawable.getbydata_notsee));
				cardVisible = false;
			} else {
				// A plain number type shows the digits; the ID field instead uses the
				// visible-password text variation.
				cardEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				cardImage.setImageDrawable(getResources().getDrawable(R.drawable.getbydata_see));
				cardVisible = true;
			}
			break;

		case R.id.bt_module_register_node:// 短信
			if(sendEnabled){
				requestVerifyCode();
			}
				
			break;

		case R.id.bt_module_user_get_pass:

			if (validInitBody != null) {
				// An empty code shows a toast and sends nothing.
				if(TextUtils.isEmpty(noteCodeEdit.getText().toString())){
					CommonUtils.showToast(getString(R.string.alert_register_notecode_notnull));
					return;
				}
				verifyNoteCode();
			}
			
			break;

		}
	}

	/**
	 * Created with the activity, so its messages run on that thread's looper. what 0 carries the
	 * remaining seconds in obj for the button text; what 1 restores the blue "send again" look.
	 */
	private Handler countdownHandler = new Handler() {

		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// obj is the boxed int that the countdown task stored as 60 - time.
				int timem = (Integer) msg.obj;
				sendNoteButton.setText(timem
						+ getResources().getString(
								R.string.module_user_regiter_send_note_time));
				break;

			case 1:
				sendNoteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
				sendNoteButton.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
				sendNoteButton.setText(getRootParent().getString(
						R.string.module_user_regiter_send_note_twice));
				break;

			}
		}

	};

	
	/**
	 * Posts the entered code with the login ID; navigation needs both praseResult to pass and the
	 * head's respCode to equal "200", and any other reply leaves the screen as it is.
	 */
	public void verifyNoteCode(){
		final OutPacketfindPwdByValidEntity verifyEntity = new OutPacketfindPwdByValidEntity();
		verifyEntity.setLoginID(loginId);
		verifyEntity.setVerifyCode(noteCodeEdit.getText().toString());
		
		Requestsecurity security = new Requestsecurity();
		String bodyStr = PostRequest.getPostString(verifyEntity.getFunctionName(), security, verifyEntity);
		showProgress(null);
		LogFactory.d("test", "body" + bodyStr);
		startDoHttp(1, Contant.MODULE_USER, bodyStr, new Response.Listener() {
			
			@Override
			public void onResponse(Object obj) {
				String response = (String) obj;
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketfindPwdByValidEntity entity = (InPacketfindPwdByValidEntity) getInPacketEntity(verifyEntity.getFunctionName(), response.toString());
				Gson gson = new Gson();
				LogFactory.d("test", "body"+gson.toJson(entity.getResponsebody()));
				LogFactory.d("test", "head"+gson.toJson(entity.getResponsehead()));

				if(praseResult(entity)){
					entity.getResponsebody();
					if("200".equals(entity.getResponsehead().getRespCode())){
						Intent intent = new Intent(UserGetPassWordByData.this, UserResetPasswordActivity.class);
						startActivity(intent.putExtra("loginID", loginId));
						finish();
					}
				}
				
			}
		});
	}
	
	/**
	 * Asks for an SMS code for loginId; only a reply that praseResult accepts greys the button and
	 * starts the countdown.
	 */
	private void requestVerifyCode(){
		showProgress(getResources().getString(R.string.requesting));
		final OutPacketgetVerifyCodeEntity verifyCodeEntity = new OutPacketgetVerifyCodeEntity();
		verifyCodeEntity.setLoginID(loginId);
		verifyCodeEntity.setMobile(loginId);
		verifyCodeEntity.setScene("4001");
		
		Requestsecurity security = new Requestsecurity();
		String bodyStr = PostRequest.getPostString(verifyCodeEntity.getFunctionName(), security, verifyCodeEntity);
		LogFactory.d("test", "body:"+Contant.MODULE_USER);
		
		startDoHttp(1, Contant.MODULE_USER, bodyStr, new Response.Listener() {
			
			@Override
			public void onResponse(Object obj) {
				String response = (String) obj;
				dismissDialog();
				LogFactory.d("test", "response"+response);
				InPacketgetVerifyCodeEntity entity = (InPacketgetVerifyCodeEntity) getInPacketEntity(verifyCodeEntity.getFunctionName(), response.toString());
				Gson gson = new Gson();
				LogFactory.d("test", "body"+gson.toJson(entity.getResponsebody()));
				LogFactory.d("test", "head"+gson.toJson(entity.getResponsehead()));

				if(praseResult(entity)){
					if(sendEnabled){
						sendEnabled = false;
					}
					showToast(R.string.module_user_regiter_alert);
					sendNoteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gry_gallatix));
					sendNoteButton.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
					// Schedules 60 one-shot tasks at 0, 1000, ..., 59000 ms. Task i posts 60 - i,
					// so the button reads 60 first and 2 at task 58.
					final Timer timer = new Timer();
					for (int i = 0; i < 60; i++) {
						final int time = i;
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// The task at 59 s sends what 1 instead (its obj of 1 is not
								// read), cancels the timer and allows sending again.
								if (time == 59) {
									Message message = Message.obtain(
											countdownHandler,
											1);
									message.obj = 60 - time;
									countdownHandler.sendMessage(message);
									timer.cancel();
									sendEnabled = true;
								} else {
									Message message = Message.obtain(
											countdownHandler,
											0);
									message.obj = 60 - time;
									countdownHandler.sendMessage(message);
								}
							}
						}, i * 1000);
					}
					
				}
				
			}
		});
	}
}
