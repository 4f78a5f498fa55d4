/*
 * Runs the mobile-number login screen and its side flows: logging in, recovering a password,
 * opening a linked page from promotional text, and calling the service hotline. A login tap is
 * checked by checkLoginInput and then handed to the inherited requestGetSecurity together with
 * handler, whose message 1 starts doLogin. doLogin encrypts the password through PinManager, posts
 * the login packet and, when the result is accepted, saves the session, may claim an advertisement
 * and posts a LoginHelper event on EventBus. The logo is loaded with Volley through a small
 * in-memory LruCache. A static instance field exposes the live screen to other code.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhcfmprotocol.InPacketcfmProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhcfmprotocol.OutPacketcfmProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalidinit.InPacketfindPwdByValidInitEntity;
import com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalidinit.OutPacketfindPwdByValidInitEntity;
import com.gallatix.bank.entity.transcode.ejyhisexitquestion.InPacketisExitQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhisexitquestion.OutPacketisExitQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.OutPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.QuestionListEntity;
import com.gallatix.bank.entity.transcode.ejyhreceiveadvertisement.OutPacketreceiveAdvertisementEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.login.LoginHelper;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PhoneUtil;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.DigestUtils;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.widget.view.FormLineView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * installViews and registerEvents override hooks of TitleBarActivity, and onClick serves the
 * forget-password text and the login and register buttons.
 */
public class UserLoginActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Set in installViews and cleared in onDestroy, so getInstance returns null while no login
     * screen exists.
     */
    private static UserLoginActivity instance;
    private FormLineView usernameView;
    private FormLineView passwordView;
    private TextView forgetPassView;

    /**
     * Holds the handler built from the last accepted login response, so the pay-sign result branch
     * of onActivityResult can run saveLoginInfo on it again.
     */
    private LoginHandler loginResult;

    public static UserLoginActivity getInstance() {
        return instance;
    }

    /**
     * The shared title bar is built by the superclass and then hidden for this screen.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setVisibility(View.GONE);
    }

    private ImageView logoView;
    /**
     * Page opened by WebLinkSpan when the linked part of richText is tapped.
     */
    private String contentUrl;
    private TextView richTextView;
    private String richText;
    private LinearLayout contactUsContainer;
    /**
     * Advertisement claimed by receiveAdvertisement after login, but only while loginCheckBox is
     * ticked.
     */
    private String advertisementId;
    private CheckBox loginCheckBox;
    /**
     * Signature returned by PaySignActivity and sent by confirmProtocol.
     */
    private String paySignature;

    @Override
    protected void installViews() {
        instance = this;
        setContentView(R.layout.module_user_login);
        usernameView = (FormLineView) findViewById(R.id.et_module_user_username);
        logoView = (ImageView) findViewById(R.id.logo);
        contactUsContainer = (LinearLayout) findViewById(R.id.ll_cb_tv_container);
        loginCheckBox = (CheckBox) findViewById(R.id.cb_login);
        richTextView = (TextView) findViewById(R.id.tv_rich_text);
        // The link address, the promotional text and the advertisement id are read from stored
        // preferences. With empty text, the whole checkbox-and-text container is hidden.
        contentUrl = SpUtils.getString(UserLoginActivity.this, "CONTENT_URL");
        richText = SpUtils.getString(UserLoginActivity.this, "TEXT");
        advertisementId = SpUtils.getString(UserLoginActivity.this, "ADVERTISEMENT_ID");
        if (!TextUtils.isEmpty(richText)) {
            setClickableText(richTextView, richText);

        } else {
            contactUsContainer.setVisibility(View.GONE);
        }
        loadLogo(logoView);
        // A long press shows the channel, version name, package name and app name.
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String channel = Contant.MOBILE_CHANNEL;
                String version = "" + PhoneUtil.getVersionName();
                CommonUtils.showToast("oem:" + channel + ", \nversion:" + version + ", \npackageName:" + getPackageName() + ", \nappName:" + getString(R.string.app_name));
                return true;
            }
        });
        // The username is capped at 11 characters twice, once on the raw edit text and once
        // through the form line.
        EditTextUtil.controlEditTextInputLength(usernameView.getEditTextView(), 11);
        passwordView = (FormLineView) findViewById(R.id.et_module_user_password);

        forgetPassView = (TextView) findViewById(R.id.text_module_user_forgetpass);
        usernameView.setmEditTextType(3);
        usernameView.setMaxLength(11);
        // Confirming on the password keyboard performs a click on the login button, so it takes
        // the same checks and request path as a tap.
        setPassKeyBoard(passwordView.getEditTextView(), "login", new PasswordCallback() {
            @Override
            public void okClick(String pass) {
                findViewById(R.id.bt_module_user_login).performClick();
            }
        });

        LinearLayout contactUs = (LinearLayout) findViewById(R.id.module_user_login_contact_us);
        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL places the call straight away rather than opening the dialer, which
                // Android allows only with the call-phone permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + appConfig.getInstance().getCustomerServiceHotline()));
                startActivity(intent);
            }
        });
        serviceTelView = (TextView) findViewById(R.id.module_user_login_contact_us_service_Tel);

        // Without a configured hotline, the contact row is hidden and its number is never shown.
        if (!TextUtils.isEmpty(appConfig.getInstance().getCustomerServiceHotline())) {
            serviceTelView.setText(appConfig.getInstance().getCustomerServiceHotline());
        } else {
            contactUs.setVisibility(View.GONE);
        }
        // Prefills the last username so a returning user only has to type the password.
        fillSavedUsername();

        // The lock page is skipped only when the extra "login page not show lockpage" is a Boolean
        // true. No extras, a missing key, a non-Boolean value or false all lead to
        // redirectToLockPage.
        Bundle b = getIntent().getExtras();

        if (b != null) {

            Object o = b.get("login page not show lockpage");
            if (o == null || !(o instanceof Boolean) || !((Boolean) o)) {
                redirectToLockPage();
            }
        } else {
            redirectToLockPage();
        }
    }

    /**
     * Shows the text with the part between &lt;a&gt; and &lt;/a&gt; coloured and clickable.
     */
    private void setClickableText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("<a>") && text.contains("</a>")) {
                // Once the tags are stripped, the span runs from where "<a>" stood to where "</a>"
                // stood, less the three stripped characters of "<a>". For "See <a>terms</a> now"
                // that gives "See terms now", a span from 4 to 9, covering "terms".
                String replaceString = text.replace("<a>", "").replace("</a>", "");
                Log.d(TAG, "replaceString: " + replaceString);
                // Nothing is stripped before "<a>", so its index in the original text is also the
                // start index in the stripped text. Only the first tag pair is used.
                int webStart = text.indexOf("<a>");
                int webEnd = text.indexOf("</a>") - "<a>".length();
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replaceString);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
                spannableStringBuilder.setSpan(colorSpan, webStart, webEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, the ClickableSpan set below would never receive
                // taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                WebLinkSpan webLinkSpan = new WebLinkSpan();
                spannableStringBuilder.setSpan(webLinkSpan, webStart, webEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableStringBuilder);
            } else {
                // Text lacking either tag is shown unchanged, with no link.
                textView.setText(text);
            }
        }
    }

    private TextView serviceTelView;

    /**
     * A null cached name leaves the username field as the layout set it.
     */
    private void fillSavedUsername() {

        String savedUserName = LoginCache.getInstance().getLastLoginUsername();
        if (savedUserName != null) {

            usernameView.getEditTextView().setText(savedUserName);
        }
    }

    private void redirectToLockPage() {

        // The login type stored for the last username decides the redirect. STATE_TRUE ("1") opens
        // UserSetLock in HAVE_PASS_LOGIN state, and finish removes this screen from the back
        // stack.
        String isGestureOk = LoginCache.getInstance().getLoginType(LoginCache.getInstance().getLastLoginUsername());

        if (isGestureOk.equals(STATE_TRUE)) {
            startActivity(
                    new Intent(this, UserSetLock.class).putExtra("state", UserSetLock.GestureState.HAVE_PASS_LOGIN));
            finish();
        }
    }

    @Override
    protected void registerEvents() {
        forgetPassView.setOnClickListener(this);
        findViewById(R.id.bt_module_user_login).setOnClickListener(this);
        findViewById(R.id.bt_module_user_toregister).setOnClickListener(this);
        usernameView.getEditTextView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the username field clicks the password field and consumes the key. The
                // check is on the key code only, so both the press and the release events are
                // consumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    passwordView.getEditTextView().performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Created in loadLogo with room for 8 entries. LruCache counts entries by default, so it holds
     * at most 8 bitmaps.
     */
    private LruCache<String, Bitmap> bitmapCache = null;
    private RequestQueue logoQueue;

    /**
     * Synchronized because ImageLoader reaches the cache through the adapter in loadLogo. A bitmap
     * is stored only when its URL has no entry yet, so the first bitmap for a URL is kept. A null
     * bitmap is not stored.
     */
    public synchronized void putBitmap(String url, Bitmap bm) {

        if (bitmapCache.get(url) == null) {

            if (url == null) {
                return;
            }
            if (bm == null) {
                return;
            }
            bitmapCache.put(url, bm);
        }
    }

    /**
     * Returns the cached bitmap, or null when the URL has none, which tells ImageLoader to fetch
     * it.
     */
    public synchronized Bitmap getBitmap(String url) {
        Bitmap resault = bitmapCache.get(url);
        if (url != null) {
            return resault;
        }
        return null;
    }

    /**
     * Each call makes a new cache and a new request queue; onDestroy stops the queue. The listener
     * shows R.drawable.logo both while the image loads and when loading fails.
     */
    private void loadLogo(ImageView network_image) {

        bitmapCache = new LruCache<>(8);

        ImageLoader.ImageListener listener = ImageLoader.getImageListener(network_image,
                R.drawable.logo,
                R.drawable.logo);
        new Volley();
        logoQueue = Volley.newRequestQueue(this);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

            @Override
            public void putBitmap(String url, Bitmap bitmap) {

                UserLoginActivity.this.putBitmap(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {

                return UserLoginActivity.this.getBitmap(url);
            }
        };
        ImageLoader mImageLoader = new ImageLoader(logoQueue, imageCache);
        // The logo address comes from the stored preference "oem_logo_url_name".
        String logoUrl = PreferenceManager.getValueByKey("oem_logo_url_name");

        // ImageLoader first asks imageCache for the URL and goes to the network only on a miss,
        // then hands the result to listener.
        mImageLoader.get(logoUrl, listener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_module_user_login:
                if (checkLoginInput()) {
                    // The login request does not start here: requestGetSecurity receives handler,
                    // and doLogin runs only when that handler gets message 1.
                    requestGetSecurity(handler, v);

                }
                break;
            case R.id.text_module_user_forgetpass:
                if (checkForgetPassInput()) {
                    // The password-recovery request needs a valid mobile number but no password.
                    requestFindPassword();
                }
                break;
            case R.id.bt_module_user_toregister:
                startActivity(new Intent(this, UserRegisterSimpleActivity.class));
                break;
        }
    }

    /**
     * Created when the activity is constructed, so messages are handled on the main thread. Any
     * message other than what == 1 is only passed to the superclass.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg != null && msg.what == 1) {

                doLogin();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Values stored as a user's login type; STATE_TRUE marks a gesture lock as set.
     */
    private static final String STATE_FALSE = "0";
    private static final String STATE_TRUE = "1";
    /**
     * Request codes chained in onActivityResult: a successful REQUEST_CODE_SIGN result opens
     * PaySignActivity under REQUEST_CODE_PAY_SIGN_RESULT.
     */
    private static final int REQUEST_CODE_SIGN = 1001;
    private static final int REQUEST_CODE_PAY_SIGN_RESULT = 1002;
    /**
     * Extra key under which PaySignActivity returns the signature.
     */
    public static final String PAY_SIGN_INTENT_KEY = "get pay sign intent key";

    private void doLogin() {
        // Any open dialog is closed before the login progress is shown, so only one indicator is
        // visible.
        dismissDialog();

        showProgress(getString(R.string.module_user_login_loging));

        final String LoginID = usernameView.getmEditText();
        final String Password = passwordView.getmEditText();
        // The result supplies three values: the pin block, sent as the password, and a MAC and a
        // random value, which go into Requestsecurity.
        EncryptResult result = PinManager.getInstance().encryptNoCard(LoginID, Password);

        final OutPacketloginEntity loginEntity = new OutPacketloginEntity();
        loginEntity.setLoginID(LoginID);
        // The login id doubles as the mobile number, because checkLoginInput only lets mobile
        // numbers through.
        loginEntity.setMobile(LoginID);
        loginEntity.setLoginPwd(result.getPinBlock());
        loginEntity.setCreateChannel("APP");

        if (BankApp.getInstance().getAddressDetail() != null) {
            // Location fields are sent only when an address is known. The coordinate is
            // "longitude:latitude", for example "120.1:30.2".
            loginEntity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            loginEntity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            loginEntity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            loginEntity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            loginEntity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            loginEntity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        final Requestsecurity security = new Requestsecurity();
        security.setData(result.getMac());
        security.setRandom(result.getRandom());

        String entityStr = PostRequest.getPostString(loginEntity.getFunctionName(), security, loginEntity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        // The username is handed to UserLoginCheckActivity before the request is sent.
        UserLoginCheckActivity.presetUsername = LoginID;
        startDoHttp(1, Contant.MODULE_USER, entityStr, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);

            }

            public void handleResponse(String response) {

                dismissDialog();
                InPacketloginEntity inPacketEntity = (InPacketloginEntity) getInPacketEntity(loginEntity.getFunctionName(), response.toString());
                LogFactory.d("", "response.toString()=" + response.toString());
                // On an accepted response the order is: save the session, which also finishes this
                // screen, then claim the advertisement when ticked and present, then store the
                // login adverts, then post the LoginHelper event.
                if (praseResult(inPacketEntity)) {
                    loginResult = new LoginHandler(UserLoginActivity.this, inPacketEntity.getResponsebody());

                    saveLoginInfo(loginResult);
                    if (loginCheckBox.isChecked() && !TextUtils.isEmpty(advertisementId)) {
                        receiveAdvertisement(advertisementId);
                    }
                    AdverList.setList(AdverType.AdverLogin.getId(), inPacketEntity.getResponsebody().getAdverList());
                    EventBus.getDefault().post(new LoginHelper());
                } else {

                    dismissDialog();
                }
            }
        });
    }

    /**
     * 领取广告接口
     *
     * @param advertisementId
     */
    private void receiveAdvertisement(String advertisementId) {
        // Claims the advertisement with the current login id and member code. The security block
        // is empty, and the response is received but not used.
        final OutPacketreceiveAdvertisementEntity entity = new OutPacketreceiveAdvertisementEntity();
        entity.setAdvertisementId(advertisementId);
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setMemberCode("" + ServiceLocator.getConfig().getDataProvider().getMemberCode());
        Requestsecurity security = new Requestsecurity();
        String entityStr = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, entityStr, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);

            }

            public void handleResponse(String response) {

            }
        });
    }

    /**
     * Records the profile sign-in with the analytics SDK when it is enabled, then marks the login
     * as successful.
     */
    private void saveLoginInfo(LoginHandler loginHandler) {
        //				友盟用户统计分析
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onProfileSignIn(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        }
        //		记录本次登录的信息

        loginHandler.onLoginSuccess();
        //		商户号 LOGIN_ID
        //		商户号有且不相同才清空列表值
        Object[] values = new Object[]{"LOGIN_ID", usernameView.getmEditText().toString().trim()};
        // If no LOGIN_ID is saved yet, or the same one is, the id is simply stored. For a
        // different id (saved "A", new "B"), the stored DDF and Me lists are cleared and
        // MENU_CONFIG is set to true before "B" is saved.
        if (TextUtils.isEmpty(PreferenceManager.getValueByKey("LOGIN_ID"))) {
            PreferenceManager.save(values);
        } else {
            if (usernameView.getmEditText().toString().trim().equals(PreferenceManager.getValueByKey("LOGIN_ID"))) {
                PreferenceManager.save(values);
            } else {
                // 更改商户号之前，清除之前商户的常用功能和DDF数据
                MeGridMenu.saveDDFListToNative(null);
                MeGridMenu.saveMeListToNative(null);
                PreferenceManager.save(new Object[]{Contant.MENU_CONFIG, true});
                PreferenceManager.save(values);
            }
        }
        // Ends the screen after every save, whichever branch ran.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK fall through to the superclass without action.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SIGN:
                    startActivityForResult(new Intent(this, PaySignActivity.class), REQUEST_CODE_PAY_SIGN_RESULT);
                    break;
                case REQUEST_CODE_PAY_SIGN_RESULT:

                    // The session is saved before the signature is read. confirmProtocol runs only
                    // when the result carries extras.
                    saveLoginInfo(loginResult);
                    if (data != null && data.getExtras() != null) {
                        paySignature = data.getExtras().getString(PAY_SIGN_INTENT_KEY);
                        confirmProtocol();
                    }
                    break;

                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the stored "protocol_no", the current login id and paySignature. Only a rejected
     * response shows a message, a network error toast.
     */
    public void confirmProtocol() {

        final OutPacketcfmProtocolEntity protocolEntity = new OutPacketcfmProtocolEntity();
        protocolEntity.setpNo(PreferenceManager.getValueByKey("protocol_no"));
        protocolEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        protocolEntity.setSignature(paySignature);
        Requestsecurity security = new Requestsecurity();

        String entityStr = PostRequest.getPostString(protocolEntity.getFunctionName(), security, protocolEntity);

        startDoHttp(1, Contant.MODULE_USER, entityStr, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);

            }

            public void handleResponse(String response) {

                InPacketcfmProtocolEntity inPacketEntity = (InPacketcfmProtocolEntity) getInPacketEntity(protocolEntity.getFunctionName(), response.toString());
                if (!praseResult(inPacketEntity)) {
                    CommonUtils.showToast(getString(R.string.network_error_alert_content_1));
                }
            }
        });
    }

    /**
     * Checks run in order: empty username, mobile-number format, empty password. The first failure
     * shows its message and returns false, so later checks are skipped.
     */
    private boolean checkLoginInput() {
        if (StringUtil.isEmpty(usernameView.getmEditText())) {// 判断输入框是否为空
            showToast(R.string.alert_login_username_notnull);
            return false;
        }

        if (!RegexUtil.isMobile(usernameView.getmEditText().toString())) {// 判断手机号码是否规范
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        }

        if (StringUtil.isEmpty(passwordView.getmEditText())) {// 判断输入框是否为空
            showToast(R.string.alert_login_password_notnull);
            return false;
        }
        return true;
    }

    /**
     * Same as checkLoginInput without the password check, using the register screen's
     * empty-username message.
     */
    private boolean checkForgetPassInput() {
        if (StringUtil.isEmpty(usernameView.getmEditText())) {// 判断输入框是否为空
            showToast(R.string.alert_register_username_notnull);
            return false;
        }

        if (!RegexUtil.isMobile(usernameView.getmEditText().toString())) {// 判断手机号码是否规范
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // Back either exits the whole app or closes this screen, depending on configuration.
            // Other keys go to the superclass.
            if (ServiceLocator.getConfig().isExitAppOnBack()) {
                exitApp();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the typed login id to ask which security questions exist. The question screen opens
     * only when exactly two come back; any other count, or none, shows a no-security-questions
     * toast.
     */
    private void checkSecurityQuestion() {

        final OutPacketisExitQuestionEntity entity = new OutPacketisExitQuestionEntity();
        entity.setLoginID(usernameView.getmEditText());
        Requestsecurity security = new Requestsecurity();
        String body = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        LogFactory.d("test", "body" + body);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);

            }

            public void handleResponse(String response) {

                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketisExitQuestionEntity inPacketEntity = (InPacketisExitQuestionEntity) getInPacketEntity(entity.getFunctionName(), response.toString());

                Gson gson = new Gson();
                LogFactory.d("test", "body" + gson.toJson(inPacketEntity.getResponsebody()));
                LogFactory.d("test", "head" + gson.toJson(inPacketEntity.getResponsehead()));
                if (praseResult(inPacketEntity)) {

                    List<QuestionListEntity> list = inPacketEntity.getResponsebody().getQuestionList();
                    if (null != list && list.size() == 2) {
                        // Each question's name and id are passed as "problemN" and "answerN".
                        startActivity(new Intent(UserLoginActivity.this, UserGetPassWordByProActivity.class)
                                .putExtra("mobile", usernameView.getmEditText())
                                .putExtra("problem1", list.get(0).getQuestionName())
                                .putExtra("answer1", list.get(0).getQuestionID())
                                .putExtra("problem2", list.get(1).getQuestionName())
                                .putExtra("answer2", list.get(1).getQuestionID())

                        );
                    } else {
                        CommonUtils.showToast(getResources().getString(R.string.module_user_login_nosecurityissues));
                    }
                }
            }
        });
    }

    /**
     * Digests the installed package file found at getPackageResourcePath. If reading it fails with
     * IOException, the stack trace is printed and an empty string is returned.
     */
    public String getApkHash() {
        String sourceDir = this.getPackageResourcePath();
        try {
            return DigestUtils.digestFilePath(sourceDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing instance here keeps getInstance from returning a destroyed screen.
        instance = null;
        clearPDView();
        // The queue exists only once loadLogo has run, hence the null check before stopping it.
        if (logoQueue != null) {
            logoQueue.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the server to start password recovery for the typed login id.
     */
    private void requestFindPassword() {
        showProgress(null);
        final OutPacketfindPwdByValidInitEntity entity = new OutPacketfindPwdByValidInitEntity();
        entity.setLoginID(usernameView.getmEditText());
        Requestsecurity security = new Requestsecurity();
        String body = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        LogFactory.d("test", "body" + body);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);

            }

            public void handleResponse(String response) {

                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketfindPwdByValidInitEntity inPacketEntity = (InPacketfindPwdByValidInitEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                Gson gson = new Gson();
                LogFactory.d("test", "body" + gson.toJson(inPacketEntity.getResponsebody()));
                LogFactory.d("test", "head" + gson.toJson(inPacketEntity.getResponsehead()));
                if (praseResult(inPacketEntity)) {
                    // The whole accepted response body is converted back to JSON and passed as the
                    // "findpwdbyvalid" extra, together with the login id.
                    String findpwdbyvalid = gson.toJson(inPacketEntity.getResponsebody());
                    startActivity(new Intent(UserLoginActivity.this, UserGetPassWordByData.class)
                            .putExtra("findpwdbyvalid", findpwdbyvalid).putExtra("loginid", usernameView.getmEditText()));
                }
            }
        });
    }

    /**
     * Link span over the tagged part of richText. A tap opens WebViewActivity with contentUrl,
     * keyed by that class's simple name.
     */
    private class WebLinkSpan extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            Log.e("------->", "点击了");
            startActivity(new Intent(mContext, WebViewActivity.class).putExtra(WebViewActivity.class.getSimpleName(), contentUrl));

        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the span in the paint's link colour and underlines it.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }
    }
}
