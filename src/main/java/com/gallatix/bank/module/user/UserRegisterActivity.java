/*
 * Runs the sign-up screen. It collects a mobile number, the password twice, an SMS code, an
 * optional introducer mobile, a sex choice and a head portrait. The register button only validates
 * the input and opens PaySignActivity. The returned signature is stored and requestGetSecurity is
 * called with uploadHandler. A message with what 1 on that handler uploads the photo, and a
 * successful upload calls submitRegister, which posts the encrypted register packet and then opens
 * UserCompleInformation. The code button starts an SMS request and a 60-second Timer countdown.
 * canSendCode, shared between the click path and the timer thread, gates resending, and onDestroy
 * stops the countdown.
 */
package com.gallatix.bank.module.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.InPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.OutPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhregister.InPacketregisterEntity;
import com.gallatix.bank.entity.transcode.ejyhregister.OutPacketregisterEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.more.DDFUserAgreement;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.contacts.ContactsCounter;
import com.gallatix.bank.utils.contacts.SimContacts;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.widget.view.RadioCheckView;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends TitleBarActivity implements View.OnClickListener, View.OnFocusChangeListener,
		RadioCheckView.RadioCheckViewChangeListener, View.OnKeyListener {

	/**
	 * Extra key in PaySignActivity's result intent; onActivityResult reads the signature string
	 * stored under it.
	 */
	public static final String PAY_SIGN_INTENT_KEY = "get pay sign intent key";
	
	/**
	 * Request code that ties the startActivityForResult call in onClick to its branch in
	 * onActivityResult.
	 */
	private static final int REQUEST_PAY_SIGN = 1001;
	
	/**
	 * Static, so it outlives this activity; installViews resets it to false each time the screen
	 * is built.
	 */
	public static Boolean isRegistering = false;

	private ImageView headPortrait;
	private EditText usernameInput;
	private EditText passwordInput;
	private EditText passwordConfirmInput;
	private EditText noteCodeInput;
	private EditText introducerInput;
	private Button sendCodeButton;
	private RadioCheckView manRadio;
	private RadioCheckView womanRadio;
	private ViewGroup manBackground;
	private ViewGroup womanBackground;
	private RadioCheckView agreementRadio;
	private TextView agreementText;
	private LinearLayout protocolLayout;

	/**
	 * The code button sends a request only while this is true. It becomes false after a code is
	 * sent and true again when the last countdown task runs on the Timer thread.
	 */
	private boolean canSendCode = true;
	/**
	 * "0" for man and "1" for woman, matching the man radio checked by default; sent as the sex
	 * field of the register packet.
	 */
	private String sex = "0";
	/**
	 * Stays null until PaySignActivity returns RESULT_OK with extras; sent as signatureStr by
	 * submitRegister.
	 */
	private String paySignature;
	/**
	 * Kept so onDestroy can cancel countdown tasks still scheduled.
	 */
	private Timer countdownTimer;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the thread that creates the
	 * activity; the Timer tasks post to it so the button is changed on that thread, not the Timer
	 * thread.
	 */
	private Handler countdownHandler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// what 0 carries the remaining seconds as an Integer, from 60 on the first tick
				// down to 2; what 1 ends the countdown and ignores obj.
				int countdown = (Integer) msg.obj;
				sendCodeButton.setText(countdown + getResources().getString(R.string.module_user_regiter_send_note_time));
				break;
			case 1:
				getWindow().findViewById(R.id.bt_module_register_node)
						.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_yellow_gallatix));
				sendCodeButton.setText(getRootParent().getString(R.string.module_user_regiter_send_note_twice));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static and set only after a successful registration, so other screens can read the new login
	 * ID through getRegisteredLoginId after this activity ends.
	 */
	private static String registeredLoginId;

	public static String getRegisteredLoginId() {
		return registeredLoginId;
	}

	protected void initTitleBar() {
		super.initTitleBar();

		mTitleBar.setLeftBtnRes(R.string.title_bar_right_btn_back, null);

		mTitleBar
				.setTitleText(R.string.module_user_regiter);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_user_register_new);
		isRegistering = false;
		
		headPortrait = (ImageView) findViewById(R.id.image_head_portrait);
		usernameInput = (EditText) findViewById(R.id.et_module_user_register_username);
		// Username and introducer are capped at 11 characters; checkRegisterInput then tests both
		// with RegexUtil.isMobile.
		EditTextUtil.controlEditTextInputLength(usernameInput, 11);
		passwordInput = (EditText) findViewById(R.id.et_module_user_register_password);
		agreementText = (TextView) findViewById(R.id.tv_module_user_register_agreement);
		agreementText.setText(getResources().getString(R.string.module_user_regiter_create_member_agree));
		// Both password fields get the inherited setPassKeyBoard treatment, with the same
		// arguments.
		setPassKeyBoard(passwordInput, "", null);
		passwordConfirmInput = (EditText) findViewById(R.id.et_module_user_register_password_sure);
		setPassKeyBoard(passwordConfirmInput, "", null);
		noteCodeInput = (EditText) findViewById(R.id.et_module_user_register_notecode);
		EditTextUtil.controlNormalInputLength(noteCodeInput,0,6);
		introducerInput = (EditText) findViewById(R.id.et_module_user_register_introduce);
		EditTextUtil.controlEditTextInputLength(introducerInput, 11);
		sendCodeButton = (Button) findViewById(R.id.bt_module_register_node);
		
		manRadio = (RadioCheckView) findViewById(R.id.module_user_regiter_sex_man);
		womanRadio = (RadioCheckView) findViewById(R.id.module_user_regiter_sex_woman);
		protocolLayout = (LinearLayout) findViewById(R.id.read_protocol);
		// The read-protocol row is made visible only when the stored "protocol_isNewFlow" value
		// equals "02"; otherwise it keeps its layout visibility.
		String isNewFlow = PreferenceManager
				.getValueByKey("protocol_isNewFlow");
		if (isNewFlow.equals("02")) {
			protocolLayout.setVisibility(View.VISIBLE);
		}
		agreementRadio = (RadioCheckView) findViewById(R.id.rcv_module_deal_have_read);

		manRadio.setChecked(true);
		
		manBackground = (ViewGroup) findViewById(R.id.rl_register_sex_man_bg);
		womanBackground = (ViewGroup) findViewById(R.id.rl_register_sex_woman_bg);

		headPortrait.setImageResource(R.drawable.register_head_default);
		manBackground.setBackgroundResource(R.drawable.register_man_pressed);
		womanBackground.setBackgroundResource(R.drawable.register_femal_normal);
		// The agreement starts checked, so submitRegister's agreement check fails only if the user
		// unchecks it.
		agreementRadio.setChecked(true);
		setImageShow(headPortrait);
		
		// Makes the portrait square at a third of the display width; for example, a 1080 px wide
		// display gives 360 by 360.
		ViewGroup.LayoutParams layoutParams =headPortrait.getLayoutParams();
		int size = getWindowManager().getDefaultDisplay().getWidth()/3;
		layoutParams.width = layoutParams.height = size;
		headPortrait.setLayoutParams(layoutParams);
		
		
		initDefaults();
		mPhotoType = 1;
		// The background clicks set the same backgrounds and sex value as onChange, but they don't
		// change which radio view is checked.
		manBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manBackground.setBackgroundResource(R.drawable.register_man_pressed);
				womanBackground.setBackgroundResource(R.drawable.register_femal_normal);
				sex = "0";
			}
		});
		
		womanBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				manBackground.setBackgroundResource(R.drawable.register_man_normal);
				womanBackground.setBackgroundResource(R.drawable.register_femal_pressed);
				sex = "1";
			}
		});
		
		
	}
	
	/**
	 * Sets the inherited ifC flag before the base class handles the picked picture.
	 */
	@Override
	protected void setPicToView(Intent picdata) {
		ifC = true;
		super.setPicToView(picdata);
	}

	/**
	 * Sends button and text clicks to onClick, focus loss on the confirm field to onFocusChange,
	 * radio changes to onChange and keys on the username and code fields to onKey.
	 */
	protected void registerEvents() {

		findViewById(R.id.module_user_bt_register).setOnClickListener(this);
		passwordConfirmInput.setOnFocusChangeListener(this);
		sendCodeButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);

		List<RadioCheckView> list = new ArrayList<RadioCheckView>();
		list.add(manRadio);
		list.add(womanRadio);
		// Only manRadio is given the group list; both radios report changes to onChange.
		manRadio.setGroup(list);
		manRadio.setOnchange(this);
		womanRadio.setOnchange(this);

		usernameInput.setOnKeyListener(this);
		noteCodeInput.setOnKeyListener(this);
		
		
	}

	/**
	 * Only called after the head upload succeeds. The packet is built before checkRegisterInput
	 * runs again, so encryption and the contact counts happen even when validation then fails.
	 */
	private void submitRegister() {
		if (!agreementRadio.getNowChecked()) {
			CommonUtils.showToast(getResources().getString(R.string.module_store_realnamme_super_attestation_alert4));
			return;
		}
		String loginID = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String sex = this.sex;
		String introducer = introducerInput.getText().toString();
		// The password is encrypted together with the login ID. The pin block is sent as loginPwd,
		// and the MAC and random go into Requestsecurity below.
		EncryptResult result = PinManager.getInstance().encryptNoCard(loginID, password);
		final OutPacketregisterEntity registerEntity = new OutPacketregisterEntity();
		registerEntity.setMobile(loginID);
		registerEntity.setSex(sex);

		registerEntity.setLoginPwd(result.getPinBlock());
		registerEntity.setCreateChannel("APP");
		registerEntity.setIntroducer(introducer);
		registerEntity.setCaptchaCode(noteCodeInput.getText().toString());
		// SIM and phone contact counts are turned into strings by appending ""; mContext must be
		// an Activity for these casts.
		registerEntity.setSimNum(SimContacts.getInstance().getContactCount(
				(Activity) mContext) + "");
		registerEntity.setContactNum(ContactsCounter.getInstance()
				.countContacts((Activity) mContext) + "");
		registerEntity.setSignatureStr(paySignature);
		registerEntity.setAgreementNo(PreferenceManager
				.getValueByKey("protocol_no"));
		registerEntity.setQueryType("1001");
		// Location fields are sent only when BankApp has address detail, otherwise they stay
		// unset. The coordinate is "longitude:latitude", for example "116.4:39.9".
		if (BankApp.getInstance().getAddressDetail() != null) {
			registerEntity.setCoord(BankApp.getInstance().getAddressDetail()
					.getLongitude()
					+ ":"
					+ BankApp.getInstance().getAddressDetail().getLatitude());
			registerEntity.setCity(BankApp.getInstance().getAddressDetail()
					.getCity());
			registerEntity.setZone(BankApp.getInstance().getAddressDetail()
					.getDistrict());
			registerEntity.setProvince(BankApp.getInstance().getAddressDetail()
					.getProvince());
			registerEntity.setLocateSource(BankApp.getInstance()
					.getAddressDetail().getSDKName());
			registerEntity.setAddress(BankApp.getInstance().getAddressDetail()
					.getAddress());
		}

		// Runs again because the fields can be edited while the signing and upload screens are in
		// progress.
		if (checkRegisterInput()) {
			showProgress(getResources().getString(R.string.requesting));
			Requestsecurity requestsecurity = new Requestsecurity();
			requestsecurity.setData(result.getMac());
			requestsecurity.setRandom(result.getRandom());

			final String postString = PostRequest.getPostString(
					registerEntity.getFunctionName(), requestsecurity,
					registerEntity);

			startDoHttp(1, Contant.MODULE_USER, postString,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							handleRegisterResponse(response);
						}

						public void handleRegisterResponse(String response) {
							dismissDialog();
							// The reply is parsed by the register function name; the success steps
							// below run only when praseResult accepts it.
							InPacketregisterEntity inPacketEntity = (InPacketregisterEntity) getInPacketEntity(
									registerEntity.getFunctionName(),
									response.toString());
							Gson gson = new Gson();
							LogFactory.d("test", "body"
									+ gson.toJson(inPacketEntity
											.getResponsebody()));
							LogFactory.d("test", "head"
									+ gson.toJson(inPacketEntity
											.getResponsehead()));
							if (praseResult(inPacketEntity)) {
								showToast(R.string.alert_register_success);
								// Taken from the username field as it reads when the reply
								// arrives, not from the loginID captured above.
								registeredLoginId = usernameInput.getText().toString();
								// 调转到普通用户完善信息界面
								startActivity(new Intent(UserRegisterActivity.this, UserCompleInformation.class)
										.putExtra("memberCode", inPacketEntity.getResponsebody().getMemberCode())
										.putExtra("LoginId", usernameInput.getText().toString()));
								// After the next screen starts, the registration is saved and the
								// last username and head URL are cached for the login screen.
								LoginHandler handler = new LoginHandler(mContext);
								handler.saveRegisterInfo(inPacketEntity);
								LoginCache.getInstance().saveLastLoginUsername(registeredLoginId);
								LoginCache.getInstance().saveLastLoginHead(inPacketEntity.getResponsebody().getLoginID(),inPacketEntity.getResponsebody().getUserHeadUrl());
							}
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_module_user_register_agreement:
			intent = new Intent(mContext, DDFUserAgreement.class);
			startActivity(intent);
			break;
		case R.id.module_user_bt_register:
			// Registration is not sent here. It continues only after PaySignActivity returns a
			// signature and the head upload succeeds.
			if(checkRegisterInput()){
				intent = new Intent(this, PaySignActivity.class);
				startActivityForResult(intent, REQUEST_PAY_SIGN);
			}
			break;
		case R.id.bt_module_register_node:
			// An empty or invalid number shows a toast. A valid number requests a code only while
			// canSendCode is true, so taps during the countdown do nothing. This check uses
			// StringUtil.validateMobile, while checkRegisterInput uses RegexUtil.isMobile.
			if (StringUtil.isEmpty(usernameInput.getText().toString()))
				showToast(R.string.module_user_getpassword_alert1);
			else if (!StringUtil
					.validateMobile(usernameInput.getText().toString()))
				showToast(R.string.module_user_getpassword_alert2);
			else if (canSendCode)
				requestVerifyCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling signing, or a result without extras, stops the flow here: no upload and no
		// registration.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PAY_SIGN:
				if (data != null && data.getExtras() != null) {
					paySignature = data.getExtras().getString(PAY_SIGN_INTENT_KEY);
					// The flow continues in uploadHandler, which uploads only when it receives a
					// message with what 1.
					requestGetSecurity(uploadHandler,null);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	Handler uploadHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Any other message, or null, is ignored apart from the base handling.
					if(msg!=null&&msg.what==1)
						uploadHeadPortrait();
					super.handleMessage(msg);
				}
	};

	private void uploadHeadPortrait() {
		final Bitmap photo = this.photo;
		// With no photo, the method returns without a toast or a request; checkRegisterInput
		// normally stops the flow earlier when no photo is chosen.
		if(photo!=null){
			dismissDialog();
			showProgress(getResources().getString(R.string.requesting));
			HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            // The file name is "android" plus the current epoch milliseconds; for example, 12345
            // gives "android12345".
            params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");

		final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
			uploadEntity.setLoginID(usernameInput.getText().toString());
			uploadEntity.setImageType(UploadSceneEbmenu.UserHead.getCode());

			// Unlike the register request, this Requestsecurity gets no MAC or random before it is
			// serialized into the body.
			Requestsecurity requestsecurity = new Requestsecurity();

			final String postString = PostRequest.getPostString(
					uploadEntity.getFunctionName(), requestsecurity,
					uploadEntity);

			// The multipart post carries four fields: fileName, fileType, the serialized packet as
			// body, and the compressed image as file.
			params.put("body", postString);

			// If compression throws, the trace is printed and no post goes out.
			try {
				// The photo is compressed with factor 1.0F.
				params.put("file",BitmapUtils.compressToStream(photo,1.0F));
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				showToast(getResources().getString(R.string.module_user_regiter_updatehead_failure));
				return;
			}

            httpClient.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            dismissDialog();
                            // The spinner is shown again while the reply is parsed; submitRegister
                            // shows its own progress as well.
                            showProgress(getResources().getString(R.string.requesting));
							// The upload callback delivers an Object, cast here to the String
							// reply.
							String response = (String) t;
							InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
									uploadEntity.getFunctionName(),
									response.toString());
							// The spinner is dismissed before submitRegister runs; if praseResult
							// rejects the reply, nothing else happens here.
							dismissDialog();
							if (praseResult(inPacketEntity)) {
							submitRegister();
							}
                        }

						@Override
						public void onFailure(Throwable exception, int errCode, String msg) {
							super.onFailure(exception, errCode, msg);
							dismissDialog();
							showToast(getResources().getString(R.string.module_user_regiter_updatehead_failure));
						}
					});
		}
	}

	private void requestVerifyCode() {
		showProgress(getResources().getString(R.string.requesting));
		final OutPacketgetVerifyCodeEntity verifyCodeEntity = new OutPacketgetVerifyCodeEntity();
		// The username is sent as both login ID and mobile, with scene "1001", the same literal
		// the register packet uses as query type.
		verifyCodeEntity.setLoginID(usernameInput.getText().toString());
		verifyCodeEntity.setMobile(usernameInput.getText().toString());
		
		verifyCodeEntity.setScene("1001");

		Requestsecurity requestsecurity = new Requestsecurity();

		final String postString = PostRequest.getPostString(
				verifyCodeEntity.getFunctionName(), requestsecurity,
				verifyCodeEntity);
		LogFactory.d("test", "body:"+Contant.MODULE_USER);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						handleVerifyCodeResponse(response);
					}

					public void handleVerifyCodeResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response"+response);
						InPacketgetVerifyCodeEntity inPacketEntity = (InPacketgetVerifyCodeEntity) getInPacketEntity(
								verifyCodeEntity.getFunctionName(),
								response.toString());
						Gson gson = new Gson();
						 LogFactory.d("test", "body"+gson.toJson(inPacketEntity.getResponsebody()));
						 LogFactory.d("test", "head"+gson.toJson(inPacketEntity.getResponsehead()));
						// The countdown starts only when praseResult accepts the reply.
						if (praseResult(inPacketEntity)) {
							if (canSendCode) {
								canSendCode = false;
							}

							showToast(R.string.module_user_regiter_alert);

							getWindow()
									.findViewById(R.id.bt_module_register_node)
									.setBackgroundDrawable(
											getResources().getDrawable(R.drawable.btn_gry_gallatix));
							final Timer timer = new Timer();
							// A new request starts only while canSendCode is true, which happens
							// after the previous timer has cancelled itself, so this replaces a
							// finished timer.
							countdownTimer = timer;
							// Schedules 60 one-shot tasks at delays of 0, 1000, up to 59000 ms on
							// a single Timer thread.
							for (int i = 0; i < 60; i++) {
								final int secondsElapsed = i;
								timer.schedule(new TimerTask() {

									@Override
									public void run() {
										// Task 59 runs at 59 s, sends what 1 to restore the
										// button, cancels the timer and allows resending. Each
										// earlier task i sends 60 minus i, so the button shows 60
										// at first and 2 at 58 s.
										if (secondsElapsed == 59) {
											Message msg = Message.obtain(
													countdownHandler, 1);
											msg.obj = 60 - secondsElapsed;
											countdownHandler.sendMessage(msg);
											timer.cancel();
											canSendCode = true;
										} else {
											Message msg = Message.obtain(
													countdownHandler, 0);
											msg.obj = 60 - secondsElapsed;
											countdownHandler.sendMessage(msg);
										}
									}
								}, i * 1000);
							}
						}
					}
				});
	}

	/**
	 * 注册检测输入的
	 */
	private boolean checkRegisterInput() {
		// Checks in a fixed order and shows a toast only for the first failing rule: username,
		// mobile format, password, confirmation match, password strength, photo, SMS code,
		// introducer. Values are trimmed before each test.
		if (StringUtil.isEmpty(usernameInput.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_register_username_notnull));
		} else if (!RegexUtil.isMobile(usernameInput.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
		}
		else if (StringUtil.isEmpty(passwordInput.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_register_password_notnull));
		} else if (!passwordInput.getText().toString().trim().equals(passwordConfirmInput.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_register_password_notsame));
		} else if (!RegexUtil.isStrongPin(passwordInput.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_password_simple));
		} else if (getPhoto() == null) {
			CommonUtils.showToast(getString(R.string.alert_register_head_motnull));
		} else if (StringUtil.isEmpty(noteCodeInput.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_register_notecode_notnull));
		} else if (!StringUtil.isEmpty(introducerInput.getText().toString().trim())) {
			if (!RegexUtil.isMobile(introducerInput.getText().toString().trim())) {
				CommonUtils.showToast(getString(R.string.alert_register_introdustor_not_checked));
			} else {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reads v.hasFocus() instead of the parameter, so it acts when the confirm field loses
		// focus. Unlike checkRegisterInput, it compares untrimmed text.
		if (!v.hasFocus()) {
			switch (v.getId()) {
			case R.id.et_module_user_register_password_sure:
				if (StringUtil.isEmpty(passwordInput.getText().toString()))
					showToast(R.string.alert_register_password_notnull);
				else if (StringUtil.isEmpty(passwordConfirmInput.getText().toString()))
					showToast(R.string.alert_register_password_sure_notnull);
				else {
					if (!passwordInput.getText().toString()
							.equals(passwordConfirmInput.getText().toString())) {
						showToast(R.string.alert_register_password_notsame);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 点击单选按钮时
	 */
	@Override
	public void onChange(RadioCheckView rc) {
		// Updates the backgrounds and the sex value sent, as the background click listeners do,
		// and, when no photo is chosen, resets the default portrait.
		switch (rc.getId()) {
			// Both branches restore the default portrait only while no photo is chosen, so a
			// picked photo survives a change of sex.
			case R.id.module_user_regiter_sex_man:
				if(getPhoto() == null){
					headPortrait.setImageResource(R.drawable.register_head_default);
				}
				manBackground.setBackgroundResource(R.drawable.register_man_pressed);
				womanBackground.setBackgroundResource(R.drawable.register_femal_normal);
				sex = "0";
				break;
			case R.id.module_user_regiter_sex_woman:
				if(getPhoto() == null){
					headPortrait.setImageResource(R.drawable.register_head_default);
				}
				manBackground.setBackgroundResource(R.drawable.register_man_normal);
				womanBackground.setBackgroundResource(R.drawable.register_femal_pressed);
				sex = "1";
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further tasks, and removing queued messages keeps the handler
		// from touching views after destroy.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Empty; installViews calls it before setting mPhotoType.
	 */
	private void initDefaults() {
	}
	private boolean isEnterKey(KeyEvent event){
		// Compares only the key code, not the action, so both the down and up events of Enter
		// match.
		return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (v.getId()) {
			case	R.id.et_module_user_register_username:
				// Enter in the username field hides the keyboard, calls performClick on the
				// password field and consumes the key.
				if(isEnterKey(event)){
					((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					passwordInput.performClick();
					return true;
				}
				break;
			case R.id.et_module_user_register_notecode:
				// Enter in the code field is consumed and does nothing; every other key returns
				// false, so normal handling continues.
				if (isEnterKey(event)) {
					return true;
				}
				break;
		}
		return false;
	}
}
