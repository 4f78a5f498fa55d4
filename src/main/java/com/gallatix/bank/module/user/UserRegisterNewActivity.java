/*
 * Collects a phone number, password, SMS code, optional introducer number, sex and head photo,
 * then registers the user through a chain of asynchronous steps. Tapping register validates the
 * form and opens PaySignActivity for a result. The returned signature is kept, and a security-info
 * request is sent whose handler message starts the photo upload. A successful upload triggers the
 * register request, and a 200 response stores the username statically and opens the second
 * registration screen. A separate SMS-code request starts a 60-second countdown on a Timer, which
 * posts to a main-thread Handler, while canSendCode blocks further requests.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

/**
 * Acts as the click, focus, key and radio-change listener for its own views, so each callback
 * switches on the view id to choose what to do.
 */
public class UserRegisterNewActivity extends TitleBarActivity
        implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnKeyListener, RadioCheckView.RadioCheckViewChangeListener {

    /**
     * Reset to false every time installViews runs; nothing in this class sets it to true.
     */
    public static Boolean initialized = false;
    /**
     * 支付签名Intent Key
     */
    public static final String PAY_SIGN_INTENT_KEY = "get pay sign intent key";

    /**
     * 签名Result请求码
     */
    private static final int REQUEST_PAY_SIGN = 1001;
    private RelativeLayout backgroundLayout;
    private ScrollView registerScroll;
    private ImageView headPortrait;
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText passwordSureInput;
    private EditText noteCodeInput;
    private EditText introduceInput;
    private Button sendCodeButton;
    private RadioCheckView agreeRadio;
    private TextView agreementText;
    private LinearLayout protocolLayout;
    private ViewGroup manBg;
    private ViewGroup womanBg;
    /**
     * "0" is male and "1" is female. The default "0" matches manRadio being checked in
     * installViews. The background click listeners change it, and onChange sets it along with
     * repainting the backgrounds.
     */
    private String sexCode = "0";
    /**
     * Filled from the PaySignActivity result in onActivityResult and sent as the signature string
     * in submitRegister; it stays null until that result arrives.
     */
    private String signature;
    /**
     * Static so other screens can read it through getRegisteredUsername after this activity
     * finishes; it is set only after a successful register response.
     */
    private static String registeredUsername;
    /**
     * Cleared when an SMS code has been sent and set back by the last Timer task after 59 seconds;
     * volatile because that last write happens on the Timer thread, not the UI thread.
     */
    private volatile boolean canSendCode = true;
    private RadioCheckView manRadio;
    private RadioCheckView womanRadio;

    /**
     * Created on the main thread, so the Timer tasks in requestVerifyCode send their updates here
     * to change the button safely from the UI thread. Message what 0 carries the remaining seconds
     * in obj; what 1 ends the countdown.
     */
    private Handler countdownHandler = new Handler() {

        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:

                    // obj is the boxed count of seconds left, which runs from 60 down to 2 for
                    // what 0 messages.
                    int countdown = (Integer) msg.obj;

                    sendCodeButton.setText(countdown
                            + getResources().getString(R.string.module_user_regiter_send_note_time));
                    break;

                case 1:

                    // Restores the yellow background that requestVerifyCode swapped for grey, and
                    // relabels the button to offer a second request.
                    getWindow().findViewById(R.id.bt_module_register_node)
                            .setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_yellow_gallatix));
                    sendCodeButton.setText(getRootParent().getString(R.string.module_user_regiter_send_note_twice));
                    break;
            }

        }

    };


    /**
     * 安全信息请求完成后,上传头像
     */
    Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Only a non-null message with what 1 starts the upload; any other message does
            // nothing, so the chain stops there without uploading or registering.
            if (null != msg && 1 == msg.what)
                uploadHeadImage();

            super.handleMessage(msg);
        }
    };

    /**
     * Returns null until a registration in this process has succeeded.
     */
    public static String getRegisteredUsername() {
        return registeredUsername;
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_register_new_quick);
        findViewById(R.id.content).setBackgroundColor(getResources().getColor(R.color.login_register_background_grey));
        backgroundLayout = (RelativeLayout) this.findViewById(R.id.ll_background_quick_register);
        registerScroll = (ScrollView) this.findViewById(R.id.inlude_register);
        registerScroll.setVisibility(ScrollView.VISIBLE);
        initialized = false;


        headPortrait = (ImageView) this.findViewById(R.id.image_head_portrait);

        this.usernameInput = (EditText) this.findViewById(R.id.et_module_user_register_username);
        // Caps the phone number field at 11 characters; the introducer field below gets the same
        // cap.
        EditTextUtil.controlEditTextInputLength(usernameInput, 11);
        this.passwordInput = (EditText) this.findViewById(R.id.et_module_user_register_password);

        agreementText = (TextView) this.findViewById(R.id.tv_module_user_register_agreement);
        agreementText.setText(getResources().getString(R.string.module_user_regiter_create_member_agree));

        setPassKeyBoard(passwordInput, "", null);

        this.passwordSureInput = (EditText) this.findViewById(R.id.et_module_user_register_password_sure);
        setPassKeyBoard(passwordSureInput, "", null);

        this.noteCodeInput = (EditText) this.findViewById(R.id.et_module_user_register_notecode);
        // The SMS code field accepts at most 6 characters.
        EditTextUtil.controlNormalInputLength(noteCodeInput, 0, 6);
        this.introduceInput = (EditText) this.findViewById(R.id.et_module_user_register_introduce);

        EditTextUtil.controlEditTextInputLength(introduceInput, 11);

        this.sendCodeButton = (Button) this.findViewById(R.id.bt_module_register_node);

        manRadio = (RadioCheckView) this.findViewById(R.id.module_user_regiter_sex_man);
        womanRadio = (RadioCheckView) this.findViewById(R.id.module_user_regiter_sex_woman);
        protocolLayout = (LinearLayout) findViewById(R.id.read_protocol);
        // The agreement row is made visible only when the stored flow flag equals "02". agreeRadio
        // is still checked by default below, so the agreement check in submitRegister passes
        // unless the user unticks it.
        if (PreferenceManager.getValueByKey("protocol_isNewFlow").equals("02")) {
            protocolLayout.setVisibility(View.VISIBLE);
        }
        agreeRadio = (RadioCheckView) this.findViewById(R.id.rcv_module_deal_have_read);
        manRadio.setChecked(true);

        manBg = (ViewGroup) this.findViewById(R.id.rl_register_sex_man_bg);
        womanBg = (ViewGroup) this.findViewById(R.id.rl_register_sex_woman_bg);
        headPortrait.setImageResource(R.drawable.register_head_default);
        manBg.setBackgroundResource(R.drawable.register_man_pressed);
        womanBg.setBackgroundResource(R.drawable.register_femal_normal);
        agreeRadio.setChecked(true);


        setImageShow(headPortrait);

        // Makes the portrait a square one third of the screen width. For a 1080-pixel-wide display
        // that is 360 by 360 pixels.
        ViewGroup.LayoutParams params = headPortrait.getLayoutParams();
        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        params.height = screenWidth / 3;
        params.width = screenWidth / 3;
        headPortrait.setLayoutParams(params);
        mPhotoType = 1;

        // Tapping either sex background repaints both backgrounds and sets sexCode directly. It
        // does not change the checked state of the radio views.
        manBg.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                manBg.setBackgroundResource(R.drawable.register_man_pressed);
                womanBg.setBackgroundResource(R.drawable.register_femal_normal);
                sexCode = "0";
            }
        });

        womanBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manBg.setBackgroundResource(R.drawable.register_man_normal);
                womanBg.setBackgroundResource(R.drawable.register_femal_pressed);
                sexCode = "1";
            }
        });
    }

    @Override
    protected void setPicToView(Intent data) {
        // Sets the inherited ifC flag to true before the base class handles the returned picture
        // data.
        ifC = true;
        super.setPicToView(data);
    }

    @Override
    protected void registerEvents() {
        // Uses fields assigned in installViews, which stay null until that method has run.
        this.findViewById(R.id.module_user_bt_register).setOnClickListener(this);
        passwordSureInput.setOnFocusChangeListener(this);
        sendCodeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        // Groups the two sex radios through manRadio and sends both of their change events to
        // onChange.
        List<RadioCheckView> radios = new ArrayList<RadioCheckView>();
        radios.add(manRadio);
        radios.add(womanRadio);
        manRadio.setGroup(radios);
        manRadio.setOnchange(this);
        womanRadio.setOnchange(this);


        // Enter on the username field moves on to the password field in onKey; Enter on the code
        // field is swallowed there.
        usernameInput.setOnKeyListener(this);
        this.noteCodeInput.setOnKeyListener(this);
    }

    @Override
    protected void initTitleBar() {

        super.initTitleBar();
        // The title and the back button use the shared title-bar colour on a white bar; back
        // simply finishes the activity.
        mTitleBar.setTitleTextAndColor("注册", getResources().getColor(R.color.titlebar_global));
        mTitleBar.setLeftBtnWithColor("返回", getResources().getColor(R.color.titlebar_global), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getmActionBar()
                .setBackgroundColor(getResources().getColor(com.pelnoren.chat.R.color.white));
    }


    /**
     * Last step of the chain, reached only from a successful head-image upload. Early returns call
     * dismissDialog so the progress dialog left open by the upload does not stay on screen.
     */
    private void submitRegister() {
        if (!agreeRadio.getNowChecked()) {
            // 显示注册协议
            CommonUtils.showToast(getResources().getString(R.string.module_store_realnamme_super_attestation_alert4));
            dismissDialog();
            return;
        }

        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String sex = sexCode;
        String introduce = introduceInput.getText().toString();
        // Encrypts the password together with the phone number. The pin block goes into the body,
        // and the MAC and random value from the same result go into the security header below, so
        // both parts must come from this single call.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(username, password);
        final OutPacketregisterEntity requestParam = new OutPacketregisterEntity();
        requestParam.setMobile(username);
        requestParam.setSex(sex);
        requestParam.setLoginPwd(encryptResult.getPinBlock());
        requestParam.setCreateChannel("APP");
        requestParam.setIntroducer(introduce);
        requestParam.setCaptchaCode(noteCodeInput.getText().toString());
        // Sends the SIM and device contact counts as strings. mContext is cast to Activity for
        // both calls.
        requestParam.setSimNum(SimContacts.getInstance().getContactCount((Activity) mContext) + "");
        requestParam.setContactNum(ContactsCounter.getInstance().countContacts((Activity) mContext) + "");
        requestParam.setSignatureStr(signature);
        requestParam.setAgreementNo(PreferenceManager.getValueByKey("protocol_no"));

        // 1001 is also the scene value sent with the SMS code request in requestVerifyCode.
        requestParam.setQueryType("1001");
        // Location fields are filled only when the app holds an address. Coordinates are sent as
        // longitude:latitude, for example 116.4:39.9; without an address all six fields stay
        // unset.
        if (BankApp.getInstance().getAddressDetail() != null) {
            requestParam.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":"
                    + BankApp.getInstance().getAddressDetail().getLatitude());
            requestParam.setCity(BankApp.getInstance().getAddressDetail().getCity());
            requestParam.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            requestParam.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            requestParam.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            requestParam.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        // The form is checked again after the packet is built; on failure the packet is dropped
        // and the dialog closed.
        if (!checkInput()) {
            dismissDialog();
            return;
        }


        showProgress(getResources().getString(R.string.requesting));
        com.gallatix.bank.entity.transcode.request.Requestsecurity requestsecurity = new com.gallatix.bank.entity.transcode.request.Requestsecurity();
        requestsecurity.setData(encryptResult.getMac());
        requestsecurity.setRandom(encryptResult.getRandom());

        // Combines the function name, the security header and the packet into the posted string.
        String requestString = PostRequest.getPostString(requestParam.getFunctionName(), requestsecurity, requestParam);
        startDoHttp(1, Contant.MODULE_USER, requestString,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object obj) {
                        String s = (String) obj;
                        handleResponse(s);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        InPacketregisterEntity registerParam = (InPacketregisterEntity) getInPacketEntity(
                                requestParam.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        LogFactory.d("test", "body" + gson.toJson(registerParam.getResponsebody()));
                        LogFactory.d("test", "head" + gson.toJson(registerParam.getResponsehead()));
                        boolean sent = praseResult(registerParam);

                        // Registration counts as done only when praseResult succeeds and the head
                        // code is "200"; any other outcome leaves the user on this screen with the
                        // input intact.
                        if (sent && "200".equals(registerParam.getResponsehead().getRespCode())) {
                            LoginHandler loginHandler = new LoginHandler(mContext);
                            loginHandler.saveRegisterInfo(registerParam);

                            // 保存用户名
                            registeredUsername = usernameInput.getText().toString();

                            // 跳转到下一步注册页
                            startActivity(new Intent(UserRegisterNewActivity.this,
                                    UserRegisterNewActivity2.class));

                            // Finishing removes this screen, so going back from step two does not
                            // return to the filled-in form.
                            finish();
                        }
                    }
                });
    }

    private void goToNextStep() {
        // Opens step two without finishing this screen.
        startActivity(new Intent(this, UserRegisterNewActivity2.class));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_module_user_register_agreement:
                startActivity(new Intent(mContext, DDFUserAgreement.class));
                break;
            case R.id.bt_module_register_node:

                // 获取验证码
                if (StringUtil.isEmpty(usernameInput.getText().toString())) {
                    showToast(R.string.module_user_getpassword_alert1);
                    return;
                }
                if (!StringUtil.validateMobile(usernameInput.getText().toString())) {
                    showToast(R.string.module_user_getpassword_alert2);
                    return;
                }
                // While a countdown runs, canSendCode is false and the tap is ignored without a
                // message.
                if (canSendCode) {
                    requestVerifyCode();
                }
                break;
            case R.id.module_user_bt_register:
                // Nothing is posted here: after validation the signing screen opens, and the chain
                // continues in onActivityResult.
                if (checkInput()) {
                    startActivityForResult(new Intent(this, PaySignActivity.class), REQUEST_PAY_SIGN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_PAY_SIGN with extras continues. A cancelled signing leaves
        // the form as it is and sends nothing.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_PAY_SIGN
                && null != data && null != data.getExtras()) {
            // 保存签名
            signature = data.getExtras().getString(PAY_SIGN_INTENT_KEY);
            // 请求安全信息
            requestGetSecurity(uploadHandler, null);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传用户头像
     */
    private void uploadHeadImage() {

        // photo is the inherited bitmap the user picked. Without one nothing is uploaded, and
        // because registration follows only a successful upload, no register request is made
        // either.
        Bitmap upload = photo;
        if (null == upload) {
            return;
        }
        // Replaces any dialog left open by the security request with a fresh progress dialog.
        dismissDialog();
        showProgress(getResources().getString(R.string.requesting));
        final HttpClient httpClient = new HttpClient();
        RequestParams params = new RequestParams();
        // The file name is "android" followed by the current time in milliseconds, so repeated
        // uploads get different names.
        params.put("fileName", "android" + new Date().getTime());
        params.put("fileType", "png");
        final OutPacketuploadImageEntity uploadImage = new OutPacketuploadImageEntity();
        uploadImage.setLoginID(usernameInput.getText().toString());
        uploadImage.setImageType(UploadSceneEbmenu.UserHead.getCode());
        // The upload body carries a security header that is never filled, unlike the register
        // request, which sets the MAC and random value.
        com.gallatix.bank.entity.transcode.request.Requestsecurity requestsecurity = new com.gallatix.bank.entity.transcode.request.Requestsecurity();
        String requestString = PostRequest.getPostString(uploadImage.getFunctionName(), requestsecurity,
                uploadImage);
        params.put("body", requestString);
        // If compression throws, the error is printed and no post goes out.
        try {
            // The bitmap is compressed with factor 1.0f and sent as the multipart file part.
            params.put("file", BitmapUtils.compressToStream(upload, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            showToast(getResources().getString(R.string.module_user_regiter_updatehead_failure));
            return;
        }
        httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                dismissDialog();
                // A progress dialog is shown again so it stays up across the register request that
                // follows.
                showProgress(getResources().getString(R.string.requesting));
                String response = (String) t;
                InPacketuploadImageEntity uploadResult = (InPacketuploadImageEntity) getInPacketEntity(
                        uploadImage.getFunctionName(), response.toString());
                // A failed parse closes the dialog and stops the chain; praseResult decides what
                // the user sees.
                boolean success = praseResult(uploadResult);
                if (success) {
                    // 照片上传成功后去注册
                    submitRegister();
                } else {
                    dismissDialog();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failure closes the dialog and shows the upload-failed toast;
                // registration is not attempted.
                dismissDialog();
                //因为上传失败要做出提示
                showToast(getResources().getString(R.string.module_user_regiter_updatehead_failure));
            }
        });

    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketgetVerifyCodeEntity checkRandomCodeParam = new OutPacketgetVerifyCodeEntity();
        // The phone number is sent as both the login id and the mobile.
        checkRandomCodeParam.setLoginID(usernameInput.getText().toString());
        checkRandomCodeParam.setMobile(usernameInput.getText().toString());
        checkRandomCodeParam.setScene("1001");
        com.gallatix.bank.entity.transcode.request.Requestsecurity requestsecurity = new com.gallatix.bank.entity.transcode.request.Requestsecurity();
        String sendString = PostRequest.getPostString(checkRandomCodeParam.getFunctionName(),
                requestsecurity, checkRandomCodeParam);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, sendString,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object obj) {
                        String s = (String) obj;
                        handleResponse(s);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketgetVerifyCodeEntity randomCodeParam = (InPacketgetVerifyCodeEntity) getInPacketEntity(
                                checkRandomCodeParam.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        LogFactory.d("test", "body" + gson.toJson(randomCodeParam.getResponsebody()));
                        LogFactory.d("test", "head" + gson.toJson(randomCodeParam.getResponsehead()));
                        boolean sent = praseResult(randomCodeParam);


                        // Only a parsed success starts the countdown. On failure canSendCode stays
                        // true, so the user can tap again.
                        if (sent) {

                            if (canSendCode)
                                canSendCode = false;

                            showToast(R.string.module_user_regiter_alert);

                            // The grey background marks the button as waiting; countdownHandler's
                            // what 1 case puts the yellow one back.
                            getWindow().findViewById(R.id.bt_module_register_node)
                                    .setBackgroundDrawable(
                                            getResources().getDrawable(R.drawable.btn_gry_gallatix));

                            // One Timer runs sixty one-shot tasks, scheduled at 0, 1000, and so on
                            // up to 59000 milliseconds.
                            final Timer timer = new Timer();

                            for (int i = 0; i < 60; i++) {
                                final int index = i;
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The task with index 59 runs at 59 seconds and ends the
                                        // countdown: it posts what 1, stops the timer and allows
                                        // sending again. Earlier tasks post 60 minus index, so the
                                        // label reads 60 at 0 seconds, 59 at 1 second, and so on
                                        // down to 2 at 58 seconds.
                                        if (index == 59) {
                                            Message msg = Message.obtain(countdownHandler, 1);
                                            msg.obj = 60 - index;
                                            countdownHandler.sendMessage(msg);

                                            timer.purge();
                                            timer.cancel();

                                            // Written from the Timer thread; canSendCode is
                                            // declared volatile so the UI thread sees this write.
                                            canSendCode = true;

                                            return;
                                        }

                                        Message msg = Message.obtain(countdownHandler, 0);
                                        msg.obj = 60 - index;
                                        countdownHandler.sendMessage(msg);
                                    }
                                }, i * 1000);
                            }
                        }
                    }
                });
    }

    /**
     * Checks the fields in a fixed order and shows a toast only for the first failure. It works on
     * trimmed text and is called both before signing and again inside submitRegister.
     */
    private boolean checkInput() {
        if (StringUtil.isEmpty(usernameInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_username_notnull));
            return false;
        }
        if (!RegexUtil.isMobile(usernameInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        }
        if (StringUtil.isEmpty(passwordInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_password_notnull));
            return false;
        }
        if (!passwordInput.getText().toString().trim()
                .equals(passwordSureInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_password_notsame));
            return false;
        }
        // Password strength is checked only after the two entries match.
        if (!RegexUtil.isStrongPin(passwordInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_password_simple));
            return false;
        }

        // A head photo is required, because the register request is sent only after the photo
        // upload succeeds.
        if (getPhoto() == null) {
            CommonUtils.showToast(getString(R.string.alert_register_head_motnull));
            return false;
        }
        if (StringUtil.isEmpty(noteCodeInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_notecode_notnull));
            return false;
        }
        // The introducer is optional; only a non-empty value has to pass the mobile check.
        if (!StringUtil.isEmpty(introduceInput.getText().toString().trim())) {
            if (!RegexUtil.isMobile(introduceInput.getText().toString().trim())) {
                CommonUtils.showToast(getString(R.string.alert_register_introdustor_not_checked));
                return false;
            }
        }

        return true;
    }

    /**
     * 监听输入框
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Reacts only when the field has just lost focus, reading v.hasFocus rather than the
        // parameter.
        if (v.hasFocus())
            return;

        switch (v.getId()) {
            case R.id.et_module_user_register_password_sure:

                // Shows at most one hint, the first check that fails. These checks use untrimmed
                // text, unlike checkInput.
                if (StringUtil.isEmpty(passwordInput.getText().toString())) {
                    showToast(R.string.alert_register_password_notnull);
                    break;
                }

                if (StringUtil.isEmpty(passwordSureInput.getText().toString())) {
                    showToast(R.string.alert_register_password_sure_notnull);
                    break;
                }

                if (!passwordInput.getText().toString().equals(passwordSureInput.getText().toString())) {
                    showToast(R.string.alert_register_password_notsame);
                    break;
                }

                break;
        }

    }

    @Override
    public void onChange(RadioCheckView radio) {
        // Repaints the backgrounds and sets sexCode in the same way as the background click
        // listeners. It also resets the portrait to the default image, but only when no photo has
        // been picked.
        switch (radio.getId()) {
            case R.id.module_user_regiter_sex_man:
                if (getPhoto() == null) {
                    headPortrait.setImageResource(R.drawable.register_head_default);

                }
                manBg.setBackgroundResource(R.drawable.register_man_pressed);
                womanBg.setBackgroundResource(R.drawable.register_femal_normal);
                sexCode = "0";
                break;

            case R.id.module_user_regiter_sex_woman:
                if (getPhoto() == null) {
                    headPortrait.setImageResource(R.drawable.register_head_default);
                }
                manBg.setBackgroundResource(R.drawable.register_man_normal);
                womanBg.setBackgroundResource(R.drawable.register_femal_pressed);
                sexCode = "1";
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_module_user_register_username:
                // Enter on the username field hides the keyboard and simulates a tap on the
                // password field. Returning true consumes the key, so no default Enter action
                // follows.
                if (isEnterKey(event)) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    passwordInput.performClick();
                    return true;
                }
                break;

            case R.id.et_module_user_register_notecode:
                if (isEnterKey(event)) {
                    // Enter on the code field is consumed and nothing else happens.
                    return true;
                }
                break;
        }

        // Other keys and other fields fall through to the default key handling.
        return false;
    }

    /**
     * 判断是否是回车按键
     *
     * @return true 回车 false 非回车
     */

    private boolean isEnterKey(KeyEvent event) {
        // The event action is not checked, so both key-down and key-up of Enter return true.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
            return true;
        else
            return false;
    }


}
