/*
 * Drives a sign-up screen: the phone, six-digit password and six-digit captcha fields, plus the
 * agreement box, gate the register button. Clicks run the flow in order: request an SMS code (with
 * a 60-second countdown), validate, register, then log in with the same credentials. Each network
 * step is built as an out-packet and posted to Contant.MODULE_USER, and its reply is parsed by the
 * base class. Three Handlers link the steps: registerHandler and loginHandler start registration
 * and login when given a message with what == 1. The mobile and password fields hold the
 * credentials from requestRegister so requestLogin can reuse them, so registration must run first.
 */
package com.gallatix.bank.module.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.InPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.OutPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.OutPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhregister.InPacketregisterEntity;
import com.gallatix.bank.entity.transcode.ejyhregister.OutPacketregisterEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.login.LoginHelper;
import com.gallatix.bank.module.more.UserAgreementActivity;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterSimpleActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Phone number field; its text is read again by the code request, validation, registration and
     * the success branch.
     */
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView passwordToggleIcon;
    private EditText captchaInput;
    private TextView captchaButton;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView privacyPolicyText;
    private LinearLayout checkboxLayout;
    private LinearLayout passwordToggleLayout;
    /**
     * Source of truth for the agreement state; clicks flip this field and copy it onto
     * agreeCheckBox.
     */
    private boolean agreementChecked = false;
    /**
     * Cleared when a code is sent successfully and set back when the countdown's last tick runs,
     * so a second request cannot start mid-countdown.
     */
    private boolean canSendCode = true;
    private Handler countdownHandler;
    private LoginHandler loginSession;
    /**
     * Filled by requestRegister and read by requestLogin, so login encrypts the same password that
     * was registered.
     */
    private String password = "";
    private String mobile = "";
    /**
     * Static, so the last registered phone number outlives this activity instance and stays
     * readable through getRegisteredAccount.
     */
    private static String registeredAccount;
    private Handler registerHandler;
    private Handler loginHandler;
    private int permissionRequestCode = 0x1001;

    public static String getRegisteredAccount() {
        return registeredAccount;
    }

    public UserRegisterSimpleActivity() {
        // Created in the constructor, so it uses the looper of the thread building the activity.
        // what 0 shows the remaining seconds from msg.obj; what 1 restores the send-code label.
        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 0:
                        int seconds = (int) message.obj;
                        captchaButton.setText(seconds + "s");
                        break;
                    case 1:
                        captchaButton.setText(getString(R.string.module_user_regiter_send_message_code));
                        break;
                }
            }
        };

        // Only what == 1 starts registration; other messages are ignored. This handler is passed
        // to requestGetSecurity from the register button.
        registerHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message != null && message.what == 1) {
                    requestRegister();
                }
            }
        };

        // Same pattern as registerHandler, but it starts login; it is passed to requestGetSecurity
        // after a successful registration.
        loginHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                if (message != null && message.what == 1) {
                    requestLogin();
                }
            }
        };
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("注册");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_register_simple);

        phoneInput = findViewById(R.id.et_userregister_tel);

        passwordInput = findViewById(R.id.et_userregister_pwd);
        // Gives the password field its own keyboard handling from the base class, with an empty
        // first argument and no extra handler.
        setPassKeyBoard(passwordInput, "", null);

        passwordToggleLayout = findViewById(R.id.ll_show_hint_psw);
        passwordToggleIcon = findViewById(R.id.iv_show_hint_psw);
        // The icon's activated state records whether the password is shown; it starts hidden.
        passwordToggleIcon.setActivated(false);

        captchaInput = findViewById(R.id.et_userregister_yzm);
        captchaButton = findViewById(R.id.tv_userregister_yzm);

        privacyPolicyText = findViewById(R.id.tv_privacy_policy);

        registerButton = findViewById(R.id.module_bt_register);
        // Stays disabled until updateRegisterButton finds every field valid.
        registerButton.setEnabled(false);

        agreementText = findViewById(R.id.tv_agreement);

        checkboxLayout = findViewById(R.id.ll_checkbox);
        agreeCheckBox = findViewById(R.id.cb_choose);
        agreeCheckBox.setChecked(agreementChecked);

        // Uses 11 for the phone and 6 for the captcha, the exact lengths updateRegisterButton
        // demands before enabling registration.
        EditTextUtil.controlEditTextInputLength(phoneInput, 11);
        EditTextUtil.controlEditTextInputLength(captchaInput, 6);

        // Underlines the agreement link. Anti-aliasing is set again because setFlags replaces all
        // existing paint flags.
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        agreementText.getPaint().setAntiAlias(true);
    }

    @Override
    protected void registerEvents() {
        captchaButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        checkboxLayout.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);

        passwordToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activated false means the text is masked. HideReturnsTransformationMethod shows
                // it and PasswordTransformationMethod masks it again, with the icon flipped to
                // match.
                if (passwordToggleIcon.isActivated() == false) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggleIcon.setActivated(true);
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggleIcon.setActivated(false);
                }
            }
        });

        // Each field gets its own watcher, and every edit recomputes the button state.
        phoneInput.addTextChangedListener(new RegisterTextWatcher());
        passwordInput.addTextChangedListener(new RegisterTextWatcher());
        captchaInput.addTextChangedListener(new RegisterTextWatcher());
    }

    /**
     * Checks length only, not content, and returns at the first failure. For example, a 10-digit
     * phone disables the button before the password is looked at. It returns true only when phone
     * is 11 characters, password and captcha are 6, and the box is checked.
     */
    private boolean updateRegisterButton() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String captcha = captchaInput.getText().toString();

        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            registerButton.setEnabled(false);
            return false;
        }
        if (TextUtils.isEmpty(password) || password.length() != 6) {
            registerButton.setEnabled(false);
            return false;
        }
        if (TextUtils.isEmpty(captcha) || captcha.length() != 6) {
            registerButton.setEnabled(false);
            return false;
        }
        if (!agreeCheckBox.isChecked()) {
            registerButton.setEnabled(false);
            return false;
        }
        registerButton.setEnabled(true);
        return true;
    }

    private class RegisterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateRegisterButton();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_userregister_yzm:
                // Shows a toast and stops if the phone is empty or fails
                // StringUtil.validateMobile. If a countdown is running, the click is ignored
                // silently.
                if (StringUtil.isEmpty(phoneInput.getText().toString())) {
                    CommonUtils.showToast(getString(R.string.module_user_getpassword_alert1));
                    return;
                }
                if (!StringUtil.validateMobile(phoneInput.getText().toString())) {
                    CommonUtils.showToast(getString(R.string.module_user_getpassword_alert2));
                    return;
                }
                if (!canSendCode) {
                    return;
                }
                requestVerifyCode();
                break;
            case R.id.module_bt_register:
                // Validation runs before the security request, so a failing input shows its toast
                // and nothing reaches the network.
                if (!validateInputs()) {
                    return;
                }
                requestGetSecurity(registerHandler, view);
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(mContext, UserAgreementActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(mContext, PrivacyActivity.class));
                break;
            case R.id.ll_checkbox:
            // Both the row and the box come here. setChecked overwrites whatever the CheckBox did
            // on its own click, so the field decides the final state.
            case R.id.cb_choose:
                agreementChecked = !agreementChecked;
                agreeCheckBox.setChecked(agreementChecked);
                updateRegisterButton();
                break;
        }
    }

    /**
     * Sends the phone as both login ID and mobile with scene "1001". This request is built with an
     * empty Requestsecurity, unlike register and login.
     */
    private void requestVerifyCode() {
        showProgress(getResources().getString(R.string.wating));
        final OutPacketgetVerifyCodeEntity out = new OutPacketgetVerifyCodeEntity();
        out.setLoginID(phoneInput.getText().toString());
        out.setMobile(phoneInput.getText().toString());
        out.setScene("1001");

        Requestsecurity security = new Requestsecurity();
        String body = PostRequest.getPostString(out.getFunctionName(), security, out);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);

        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "getVerifyResponse=" + response);
                InPacketgetVerifyCodeEntity inPacket = (InPacketgetVerifyCodeEntity) getInPacketEntity(out.getFunctionName(), response.toString());
                if (praseResult(inPacket)) {
                    // The progress dialog is dismissed before parsing. Only a reply that
                    // praseResult accepts locks the button and starts the countdown.
                    if (canSendCode) {
                        canSendCode = false;
                    }
                    CommonUtils.showToast(getString(R.string.module_user_regiter_alert));
                    // Schedules 60 one-shot tasks, task i at i*1000 ms, each posting 60 - i. So 0
                    // ms shows "60s" and 58000 ms shows "2s". At 59000 ms, task 59 posts what 1
                    // instead, which restores the label, cancels the timer and allows a new
                    // request.
                    Timer timer = new Timer();
                    int index = 0;
                    while (index < 60) {
                        // The loop variable changes, so the anonymous task needs this final copy
                        // of it.
                        final int currentIndex = index;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (currentIndex == 59) {
                                    Message msg = Message.obtain(countdownHandler, 1);
                                    msg.obj = 60 - currentIndex;
                                    countdownHandler.sendMessage(msg);
                                    timer.cancel();
                                    canSendCode = true;
                                    // 倒计时结束
                                } else {
                                    Message msg = Message.obtain(countdownHandler, 0);
                                    msg.obj = 60 - currentIndex;
                                    countdownHandler.sendMessage(msg);
                                }
                            }
                        }, 1000 * index);
                        index += 1;
                    }
                }
            }
        });
    }

    /**
     * Keeps the phone and password in fields for the later login. The encryption result supplies
     * the pin block for the packet and the MAC and random value for the security header.
     */
    private void requestRegister() {
        mobile = phoneInput.getText().toString();
        password = passwordInput.getText().toString();
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(mobile, password);
        final OutPacketregisterEntity out = new OutPacketregisterEntity();
        out.setMobile(mobile);
        out.setLoginPwd(encryptResult.getPinBlock());
        out.setCreateChannel("APP");
        out.setIntroducer("0");
        out.setCaptchaCode(captchaInput.getText().toString());
        out.setSimNum("0");
        out.setContactNum("0");
        out.setSignatureStr(null);
        out.setAgreementNo(PreferenceManager.getValueByKey("protocol_no"));
        out.setQueryType("1001");
        // Location fields are sent only when the app has an address. The coordinate string is
        // longitude, then a colon, then latitude, for example "120.1:30.2".
        if (BankApp.getInstance().getAddressDetail() != null) {
            out.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            out.setCity(BankApp.getInstance().getAddressDetail().getCity());
            out.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            out.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            out.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            out.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        // The packet is built before this check, but nothing is sent if it fails.
        if (!validateInputs()) {
            return;
        }
        showProgress(getResources().getString(R.string.requesting));
        Requestsecurity security = new Requestsecurity();
        security.setData(encryptResult.getMac());
        security.setRandom(encryptResult.getRandom());
        String body = PostRequest.getPostString(out.getFunctionName(), security, out);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "registerResponse" + response.toString());
                InPacketregisterEntity inPacket = (InPacketregisterEntity) getInPacketEntity(out.getFunctionName(), response.toString());
                if (praseResult(inPacket)) {
                    // praseResult must accept the packet and the response code must equal "200".
                    // Only then are the registration info and registeredAccount saved and login
                    // started.
                    if ("200".equals(inPacket.getResponsehead().getRespCode())) {
                        new LoginHandler(mContext).saveRegisterInfo(inPacket);
                        registeredAccount = phoneInput.getText().toString();
                        CommonUtils.showToast("注册成功");
                        // Login is chained through requestGetSecurity with loginHandler, so it
                        // starts only after security data is fetched again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestGetSecurity(loginHandler, null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Closes the registration dialog before showing the login one. It uses mobile and password
     * from requestRegister, so it must not run before that method.
     */
    private void requestLogin() {
        dismissDialog();
        showProgress(getString(R.string.module_user_login_loging));
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(mobile, password);
        final OutPacketloginEntity out = new OutPacketloginEntity();
        out.setLoginID(mobile);
        out.setMobile(mobile);
        out.setLoginPwd(encryptResult.getPinBlock());
        out.setCreateChannel("APP");
        if (BankApp.getInstance().getAddressDetail() != null) {
            out.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            out.setCity(BankApp.getInstance().getAddressDetail().getCity());
            out.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            out.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            out.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            out.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity security = new Requestsecurity();
        security.setData(encryptResult.getMac());
        security.setRandom(encryptResult.getRandom());
        String body = PostRequest.getPostString(out.getFunctionName(), security, out);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        // Pre-fills the username for UserLoginCheckActivity before the request is sent, whatever
        // the result.
        UserLoginCheckActivity.presetUsername = mobile;
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "loginResponse=" + response.toString());
                InPacketloginEntity inPacket = (InPacketloginEntity) getInPacketEntity(out.getFunctionName(), response.toString());
                // On success it stores the login adverts, builds a session from the response body,
                // completes login, then posts a LoginHelper event. That event is posted only after
                // completeLogin has called finish.
                if (praseResult(inPacket)) {
                    AdverList.setList(AdverType.AdverLogin.getId(), inPacket.getResponsebody().getAdverList());
                    loginSession = new LoginHandler(UserRegisterSimpleActivity.this, inPacket.getResponsebody());
                    completeLogin(loginSession);
                    EventBus.getDefault().post(new LoginHelper());
                } else {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * Records a profile sign-in with analytics when enabled, then marks the session logged in. It
     * saves the phone under "LOGIN_ID" and finishes the activity.
     */
    private void completeLogin(LoginHandler session) {
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onProfileSignIn(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        }
        session.onLoginSuccess();
        Object[] keyValue = {"LOGIN_ID", mobile};
        // If a different phone was stored before, for example "A" then "B", the saved menu lists
        // are cleared and MENU_CONFIG is set to true before the new ID is saved. The same phone,
        // or no stored ID, only saves the ID.
        if (!TextUtils.isEmpty(PreferenceManager.getValueByKey("LOGIN_ID"))) {
            if (mobile.equals(PreferenceManager.getValueByKey("LOGIN_ID"))) {
                PreferenceManager.save(keyValue);
            } else {
                MeGridMenu.saveDDFListToNative(null);
                MeGridMenu.saveMeListToNative(null);
                PreferenceManager.save(new Object[]{Contant.MENU_CONFIG, true});
                PreferenceManager.save(keyValue);
            }
        } else {
            PreferenceManager.save(keyValue);
        }
        finish();
    }

    /**
     * Stricter than updateRegisterButton: it trims input and checks the phone with
     * RegexUtil.isMobile and the password with isStrongPin. It shows one toast for the first
     * failure, checking phone, password, captcha and agreement in that order.
     */
    private boolean validateInputs() {
        if (StringUtil.isEmpty(phoneInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_username_notnull));
            return false;
        }
        if (!RegexUtil.isMobile(phoneInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        }
        if (StringUtil.isEmpty(passwordInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_password_notnull));
            return false;
        }
        if (!RegexUtil.isStrongPin(passwordInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_password_simple));
            return false;
        }
        if (StringUtil.isEmpty(captchaInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_notecode_notnull));
            return false;
        }
        if (!agreeCheckBox.isChecked()) {
            CommonUtils.showToast(getString(R.string.alert_register_agreement_notcheck));
            return false;
        }
        return true;
    }


    /**
     * Runtime permission prompts exist only from Android 6.0 (API 23, M) onward. Older versions
     * grant at install time.
     */
    public boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Asks for contacts access only when needed and not yet granted. The answer comes back tagged
     * with permissionRequestCode.
     */
    private void requestContactsPermission() {
        if (needsRuntimePermission()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, permissionRequestCode);
            }
        }
    }
}
