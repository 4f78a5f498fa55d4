/*
 * Runs a login screen that needs a phone number, a password and an SMS verification code, with an
 * optional consent checkbox. installViews builds the form from stored preferences and the app
 * config, then pre-fills the username. onClick sends the code button to requestVerifyCode, the
 * login button to login, and the hotline row to a phone call. requestVerifyCode posts a request
 * and, on success, schedules sixty timer ticks whose messages timerHandler turns into countdown
 * text, while codeSendEnabled blocks resends. login encrypts the PIN, posts the login request and,
 * on success, hands the response to a LoginHandler, may report an advertisement, posts a
 * LoginHelper event and closes.
 */
package com.gallatix.bank.module.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhcfmprotocol.InPacketcfmProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhcfmprotocol.OutPacketcfmProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.InPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.OutPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhloginbyverifycode.InPacketloginByVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhloginbyverifycode.OutPacketloginByVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhreceiveadvertisement.OutPacketreceiveAdvertisementEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.login.LoginHelper;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class UserLoginCheckActivity extends TitleBarActivity implements
        View.OnClickListener {
    /**
     * Extra key that onActivityResult reads from the PaySignActivity result to get the signature.
     */
    public static final String PAY_SIGN_INTENT_KEY = "get pay sign intent key";
    /**
     * Public static and never assigned in this class; when it is non-empty, fillLoginFields uses
     * it in place of the cached last login name.
     */
    public static String presetUsername;
    private static final String MSG_COUNTDOWN = "0";
    private static final String MSG_COUNTDOWN_END = "1";
    /**
     * Request codes checked in onActivityResult: a REQUEST_PAY_SIGN result starts PaySignActivity
     * under REQUEST_PAY_SIGN_RESULT.
     */
    private static final int REQUEST_PAY_SIGN = 1001;
    private static final int REQUEST_PAY_SIGN_RESULT = 1002;
    EditText usernameEdit;
    EditText passwordEdit;
    EditText verifyCodeEdit;
    Button getCodeButton;
    Button loginButton;
    /**
     * Cleared after a code request succeeds and set again by the last countdown tick; onClick only
     * requests a new code while it is true.
     */
    private boolean codeSendEnabled = true;
    private SimpleDraweeView logoView;
    private TextView hotlineView;
    private LinearLayout contactUsLayout;
    /**
     * Signature returned by PaySignActivity, which confirmProtocol sends to the server.
     */
    private String paySignature;
    /**
     * Assigned only when a login succeeds; the REQUEST_PAY_SIGN_RESULT branch of onActivityResult
     * calls onLoginSuccess on it again.
     */
    private LoginHandler resultHandler;
    private CheckBox agreeCheckBox;
    private TextView richTextView;
    /**
     * These three values are read from SpUtils in installViews: contentUrl is opened by
     * WebLinkSpan, richText fills the consent line, and advertisementId is reported after login
     * when the box is ticked.
     */
    private String contentUrl;
    private String richText;
    private String advertisementId;
    private LinearLayout checkBoxContainer;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_user_login_check);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_login_check);
        logoView = (SimpleDraweeView) findViewById(R.id.logo);
        loadLogo(logoView);
        usernameEdit = (EditText) findViewById(R.id.et_module_usercheck_username);
        passwordEdit = (EditText) findViewById(R.id.et_module_usercheck_password);
        setPassKeyBoard(passwordEdit, "", null);
        verifyCodeEdit = (EditText) findViewById(R.id.et_module_usercheck_notecode);
        getCodeButton = (Button) findViewById(R.id.bt_module_usercheck_node);
        loginButton = (Button) findViewById(R.id.bt_module_usercheck_btn);
        contactUsLayout = (LinearLayout) findViewById(R.id.module_user_logincheck_contact_us);
        hotlineView = (TextView) findViewById(R.id.module_user_logincheck_contact_us_tel);
        checkBoxContainer = (LinearLayout) findViewById(R.id.ll_cb_tv_container);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_login);
        richTextView = (TextView) findViewById(R.id.tv_rich_text);
        contentUrl = SpUtils.getString(this, "CONTENT_URL");
        richText = SpUtils.getString(this, "TEXT");
        advertisementId = SpUtils.getString(this, "ADVERTISEMENT_ID");
        // An empty or missing TEXT preference hides the whole checkbox row instead of showing an
        // empty label.
        if (!TextUtils.isEmpty(richText)) {
            setRichText(richTextView, richText);
        } else {
            checkBoxContainer.setVisibility(View.GONE);
        }
        // The contact row only appears when the config has a hotline, because tapping the row
        // dials that number.
        if (!TextUtils.isEmpty(appConfig.getInstance()
                .getCustomerServiceHotline())) {
            hotlineView.setText(appConfig.getInstance()
                    .getCustomerServiceHotline());
        } else {
            contactUsLayout.setVisibility(View.GONE);
        }
        // Runs last, so the username and any error dialog are set only after every view is bound.
        fillLoginFields();
    }

    /**
     * When the text holds both "<a>" and "</a>", the tags are stripped and the words between them
     * become a blue clickable span that opens contentUrl. indexOf finds only the first pair, while
     * replace removes every tag. Text without both tags is shown as it is.
     */
    private void setRichText(TextView tv, String richText) {
        if (!TextUtils.isEmpty(richText)) {
            if (richText.contains("<a>") && richText.contains("</a>")) {
                String replaceString = richText.replace("<a>", "").replace("</a>", "");
                Log.d(TAG, "replaceString: " + replaceString);
                // The link bounds come from the tag positions: the start is where "<a>" was, and
                // the end is where "</a>" was, less the three removed characters of "<a>". For
                // "Read <a>Terms</a>" the stripped text is "Read Terms", so the link covers
                // 5 to 10, "Terms".
                int startIndex = richText.indexOf("<a>");
                int endIndex = richText.indexOf("</a>") - 3;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replaceString);
                ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(Color.BLUE);
                spannableStringBuilder.setSpan(blueForegroundColorSpan,
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The ClickableSpan only gets taps when LinkMovementMethod is set; without it the
                // words would look like a link but do nothing.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                spannableStringBuilder.setSpan(new WebLinkSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spannableStringBuilder);
            } else {
                tv.setText(richText);
            }
        }
    }

    /**
     * Loads the image from the URL stored under the oem_logo_url_name preference into the logoView
     * field.
     */
    private void loadLogo(ImageView logoView) {
        String uriString = PreferenceManager.getValueByKey("oem_logo_url_name");
        Uri uri = Uri.parse(uriString);
        this.logoView.setImageURI(uri);
    }

    /**
     * Error text passed in the intent under this class's simple name is shown as a dialog. The
     * username then comes from presetUsername or, failing that, from LoginCache's last login name;
     * with neither, the field stays empty.
     */
    private void fillLoginFields() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            String errorTips = getIntent().getExtras().getString(UserLoginCheckActivity.class.getSimpleName());
            if (StringUtil.isNotEmpty(errorTips)) {
                showDialogTip(errorTips);
            }
        }
        if (StringUtil.isNotEmpty(presetUsername)) {
            usernameEdit.setText(presetUsername);
        } else if (LoginCache.getInstance().getLastLoginUsername() != null) {
            usernameEdit.setText(LoginCache.getInstance().getLastLoginUsername());
        }
    }

    @Override
    protected void registerEvents() {
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
    }

    /**
     * Sends the typed phone number as both the login ID and the mobile number. Only a result that
     * praseResult accepts starts the countdown; on any other result the button keeps its state and
     * no timer is created.
     */
    private void requestVerifyCode() {
        showProgress(null);
        final OutPacketgetVerifyCodeEntity codeEntity = new OutPacketgetVerifyCodeEntity();
        codeEntity.setLoginID(usernameEdit.getText().toString());
        codeEntity.setMobile(usernameEdit.getText().toString());
        codeEntity.setScene("2001");
        Requestsecurity securitysecurity = new Requestsecurity();
        String bodyString = PostRequest.getPostString(
                codeEntity.getFunctionName(), securitysecurity, codeEntity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, bodyString, new Response.Listener() {
            @Override
            public void onResponse(Object res) {
                String response = (String) res;
                parseVerifyCodeResponse(response);
            }

            public void parseVerifyCodeResponse(String response) {
                // Closes the progress shown at the start of the request, whatever the result.
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetVerifyCodeEntity inMessageEntity = (InPacketgetVerifyCodeEntity) getInPacketEntity(
                        codeEntity.getFunctionName(), response.toString());
                if (praseResult(inMessageEntity)) {
                    //倒计时结束前不可再次发送验证码
                    if (codeSendEnabled == true){
                        codeSendEnabled = false;
                    }
                    CommonUtils.showToast(getString(R.string.module_user_regiter_alert));
                    getWindow().findViewById(R.id.bt_module_usercheck_node).setBackgroundDrawable(getResources().getDrawable((R.drawable.btn_gry_gallatix)));
                    // One Timer gets sixty one-shot tasks at 0, 1000, up to 59000 ms. Task i sends
                    // 60 - i, so the button shows 60 down to 2 with what 0. The task at 59 s sends
                    // what 1, cancels the timer and enables sending again.
                    final Timer t = new Timer();
                    for (int second = 0; second < 60; second++) {
                        final int i = second;
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (i == 59) {
                                    Message message = Message.obtain(timerHandler, 1);
                                    message.obj = 60 - i;
                                    timerHandler.sendMessage(message);
                                    // After the last scheduled task nothing more is queued, so
                                    // cancelling here lets the timer's thread end.
                                    t.cancel();
                                    codeSendEnabled = true;
                                } else {
                                    Message message = Message.obtain(timerHandler, 0);
                                    message.obj = 60 - i;
                                    timerHandler.sendMessage(message);
                                }
                            }
                        }, i * 1000);
                    }
                }
            }
        });
    }

    /**
     * Built with the activity on the main thread, so this Handler runs there and the Timer
     * thread's messages can update the button. A what 0 message shows the remaining seconds; a
     * what 1 message restores the yellow background and the resend label.
     */
    private Handler timerHandler = new Handler() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int number;
                    number = (int) msg.obj;
                    // For example, obj 45 shows "45" followed by the countdown suffix string.
                    getCodeButton.setText(number + getResources().getString(R.string.module_user_regiter_send_note_time));
                    break;
                case 1:
                    getWindow().findViewById(R.id.bt_module_usercheck_node).setBackgroundDrawable(getResources().getDrawable((R.drawable.btn_yellow_gallatix)));
                    getCodeButton.setText(getRootParent().getString(R.string.module_user_regiter_send_note_twice));
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        // A tap on the code button during the countdown fails the codeSendEnabled check and does
        // nothing, with no toast.
        switch (v.getId()) {
            case R.id.bt_module_usercheck_node:
                if (StringUtil.isEmpty(usernameEdit.getText().toString())) {
                    showToast(R.string.module_user_getpassword_alert1);
                } else if (!StringUtil.validateMobile(usernameEdit.getText()
                        .toString())) {
                    showToast(R.string.module_user_getpassword_alert2);
                } else if (codeSendEnabled == true) {
                    requestVerifyCode();
                }
                break;
            case R.id.bt_module_usercheck_btn:
                login();
                break;
            case R.id.module_user_logincheck_contact_us:
                // ACTION_CALL places the call directly rather than opening the dialer, which
                // Android only allows when the CALL_PHONE permission is granted.
                startActivity(new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + appConfig.getInstance().getCustomerServiceHotline())));
                break;
        }
    }

    /**
     * Runs only when validateInputs passes. The PIN is encrypted with the phone number through
     * PinManager, and the request carries the PIN block in the body and the MAC and random value
     * in Requestsecurity. A null encryption result closes the progress and stops before any
     * request is sent.
     */
    private void login() {
        if (validateInputs()) {
            showProgress(null);
            final String phoneNumber = usernameEdit.getText().toString();
            String pin = passwordEdit.getText().toString();
            EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(phoneNumber, pin);
            if (encryptResult == null) {
                dismissDialog();
                CommonUtils.showToast(getString(R.string.module_user_login_check_encrpyt_error));
                return;
            }

            final OutPacketloginByVerifyCodeEntity loginEntity = new OutPacketloginByVerifyCodeEntity();
            loginEntity.setLoginID(phoneNumber);
            // The typed password is never sent as entered; the request carries only the PIN block.
            loginEntity.setLoginPwd(encryptResult.getPinBlock());
            loginEntity.setVerifyCode(verifyCodeEdit.getText().toString());
            Requestsecurity securitysecurity = new Requestsecurity();
            securitysecurity.setData(encryptResult.getMac());
            securitysecurity.setRandom(encryptResult.getRandom());
            String bodyString = PostRequest.getPostString(loginEntity.getFunctionName(), securitysecurity, loginEntity);
            startDoHttp(1, Contant.MODULE_USER, bodyString, new Response.Listener() {
                @Override
                public void onResponse(Object res) {
                    String response = (String) res;
                    parseLoginResponse(response);
                }

                public void parseLoginResponse(String response) {
                    dismissDialog();
                    InPacketloginByVerifyCodeEntity inPacketloginEntity = (InPacketloginByVerifyCodeEntity) getInPacketEntity(loginEntity.getFunctionName(), response.toString());
                    Log.d(TAG, loginEntity.getFunctionName() + response);
                    // On success the order is: store the login ad list, run the login handler,
                    // report the advertisement if needed, post the event, then close.
                    if (praseResult(inPacketloginEntity)) {

                        AdverList.setList(AdverType.AdverLogin.getId(),inPacketloginEntity.getResponsebody().getAdverList());  //登录广告
                        // Kept in a field so that onActivityResult can call onLoginSuccess again
                        // after the pay-sign step.
                        resultHandler = new LoginHandler(mContext, inPacketloginEntity.getResponsebody());
                        resultHandler.onLoginSuccess();
                        // The advertisement is reported only when the consent box is ticked and an
                        // advertisement ID was stored.
                        if (agreeCheckBox.isChecked() && !TextUtils.isEmpty(advertisementId)) {
                            receiveAdvertisement(advertisementId);
                        }
                        // Subscribers to LoginHelper on the default EventBus are told of the login
                        // before this screen closes.
                        EventBus.getDefault().post(new LoginHelper());
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Reports the given advertisement ID for the current user, with the login ID and member code
     * read from ServiceLocator's data provider. The parsed response triggers no action.
     */
    private void receiveAdvertisement(String adveristementId) {
        final OutPacketreceiveAdvertisementEntity codeEntity = new OutPacketreceiveAdvertisementEntity();
        codeEntity.setAdvertisementId(adveristementId);
        codeEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // Adding "" turns the member code into a String, whatever its type.
        codeEntity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        Requestsecurity securitysecurity = new Requestsecurity();
        String bodyString = PostRequest.getPostString(
                codeEntity.getFunctionName(), securitysecurity, codeEntity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, bodyString, new Response.Listener() {
            @Override
            public void onResponse(Object res) {
                String response = (String) res;
                parseResponse(response);
            }

            public void parseResponse(String response) {
            }
        });
    }

    /**
     * Only RESULT_OK results are handled. REQUEST_PAY_SIGN chains to PaySignActivity.
     * REQUEST_PAY_SIGN_RESULT runs onLoginSuccess again, sends the signature through
     * confirmProtocol when extras are present, and closes the screen. super is called for every
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PAY_SIGN:
                    startActivityForResult(new Intent(this, PaySignActivity.class), REQUEST_PAY_SIGN_RESULT);
                    break;
                case REQUEST_PAY_SIGN_RESULT:
                    resultHandler.onLoginSuccess();
                    if (data != null && data.getExtras() != null) {
                        paySignature = data.getExtras().getString(PAY_SIGN_INTENT_KEY);
                        confirmProtocol();
                    }
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the protocol_no preference, the current login ID and paySignature. A failed result
     * shows a network-error toast; success shows nothing.
     */
    public void confirmProtocol() {
        final OutPacketcfmProtocolEntity protocolEntity = new OutPacketcfmProtocolEntity();
        protocolEntity.setpNo(PreferenceManager.getValueByKey("protocol_no"));
        protocolEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        protocolEntity.setSignature(paySignature);
        Requestsecurity securitysecurity = new Requestsecurity();
        String bodyString = PostRequest.getPostString(
                protocolEntity.getFunctionName(), securitysecurity, protocolEntity);
        startDoHttp(1, Contant.MODULE_USER, bodyString, new Response.Listener() {
            @Override
            public void onResponse(Object res) {
                String response = (String) res;
                parseResponse(response);
            }

            public void parseResponse(String response) {
                InPacketcfmProtocolEntity inPacketEntity = (InPacketcfmProtocolEntity) getInPacketEntity(protocolEntity.getFunctionName(), response.toString());
                if (!praseResult(inPacketEntity)) {
                    CommonUtils
                            .showToast(getString(R.string.network_error_alert_content_1));
                }
            }
        });
    }

    /**
     * Checks the mobile number, then the password, then the code, and stops at the first failure
     * with a toast. The checks use trimmed text, while login sends the field text as typed. The
     * code button validates with StringUtil.validateMobile, but this method uses
     * RegexUtil.isMobile.
     */
    private boolean validateInputs() {
        if (!RegexUtil.isMobile(usernameEdit.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        } else if (StringUtil.isEmpty(passwordEdit.getText().toString().trim())) {
            CommonUtils
                    .showToast(getString(R.string.alert_register_password_notnull));
            return false;
        } else if (StringUtil.isEmpty(verifyCodeEdit.getText().toString()
                .trim())) {
            CommonUtils
                    .showToast(getString(R.string.alert_register_notecode_notnull));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * The clickable part of the consent text. A tap opens WebViewActivity with contentUrl under
     * that class's simple name, and the text is drawn in the paint's link colour with an
     * underline.
     */
    private class WebLinkSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View view) {
            Log.e("------->","点击了");
            startActivity(new Intent(mContext, WebViewActivity.class)
                    .putExtra(WebViewActivity.class.getSimpleName(),contentUrl));
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);  // you can use custom color
            ds.setUnderlineText(true);
        }
    }
}
