/*
 * Resets a user's password and then logs that user straight in with the new one. A submit click
 * passes resetHandler to requestGetSecurity, and when that handler gets a message with what == 1,
 * resetPassword validates the two fields, encrypts the password against loginId and posts the
 * reset packet. A successful reply calls requestGetSecurity again, this time with loginHandler.
 * That handler's what == 1 message runs loginAfterReset, which posts a login packet built from the
 * same loginId and the saved newPassword. A successful login hands the reply body to a
 * LoginHandler, updates the stored login ID and closes the screen.
 */
package com.gallatix.bank.module.user;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.OutPacketloginEntity;
import com.gallatix.bank.entity.transcode.ejyhresetmemberpwd.InPacketresetMemberPwdEntity;
import com.gallatix.bank.entity.transcode.ejyhresetmemberpwd.OutPacketresetMemberPwdEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.umeng.analytics.MobclickAgent;

public class UserResetPasswordActivity extends TitleBarActivity implements View.OnClickListener {
    private static final String STATE_DISABLED = "0";
    private static final String STATE_ENABLED = "1";
    private Button submitButton;;
    /**
     * The account being reset, read from the "loginID" intent extra in installViews. It is both
     * the reset target and the login name afterwards, so validateInput refuses to submit while it
     * is empty.
     */
    private String loginId;  //重置密码的用户
    /**
     * Built from the login reply in loginAfterReset and passed to onLoginSuccess.
     */
    private LoginHandler loginResultHandler;

    private EditText pwdEdit,repeatPwdEdit; //密码和重复密码
    private SimpleDraweeView logoView;
    /**
     * The password that passed validation, kept after the reset request so loginAfterReset can
     * encrypt the same value again. It stays empty until resetPassword runs.
     */
    private String newPassword = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_user_resetpassword_title);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_reset_password);
        logoView = (SimpleDraweeView) findViewById(R.id.logo);
        loadLogo(logoView);

        pwdEdit = (EditText) findViewById(R.id.et_module_user_modifypwd_password);
        repeatPwdEdit = (EditText) findViewById(R.id.et_module_user_modifypwd_password_repeat);
        submitButton = (Button) findViewById(R.id.bt_module_user_toregister);

        setPassKeyBoard(pwdEdit, "", null);
        setPassKeyBoard(repeatPwdEdit, "", null);
        // When the "loginID" extra is missing, loginId stays null, and validateInput later rejects
        // that with a toast.
        if(getIntent()!=null){
            loginId = getIntent().getStringExtra("loginID");
        }
    }

    private void loadLogo(final ImageView logo) {
        Uri logoUri = Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name"));
        logoView.setImageURI(logoUri);
    }

    @Override
    protected void registerEvents() {
        submitButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_module_user_toregister:
                // The reset is not sent here; resetHandler runs resetPassword only once it
                // receives a message with what == 1.
                requestGetSecurity(resetHandler, v);
            break;

        default:
            break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, showing one toast: empty
     * password, empty repeat, mismatch, empty loginId, then RegexUtil.isStrongPin. For example,
     * "abc123" typed once and "abc124" repeated fails on the mismatch and never reaches the
     * strength check.
     */
    private boolean validateInput(){
        String passwordString = pwdEdit.getText().toString();
        String repeatPasswordStirng = repeatPwdEdit.getText().toString();
        if (StringUtil.isEmpty(passwordString)) {
            showToast(R.string.alert_register_password_notnull);
            return false;
        }
        if (StringUtil.isEmpty(repeatPasswordStirng)) {
            showToast(R.string.alert_register_password_sure_notnull);
            return false;
        }
        if (!passwordString.equals(repeatPasswordStirng)) {
            showToast(R.string.alert_register_password_notsame);
            return false;
        }
        if(StringUtil.isEmpty(loginId)){   //重置密码时用户账号为空，无法提交
            showToast(ValueUtil.getString(R.string.string_user_reset_pwd_tip01));
            return false;
        }
        if(!RegexUtil.isStrongPin(passwordString)){
            CommonUtils.showToast(getString(R.string.alert_password_simple));
            return false;
        }
        return true;
    }

    /**
     * Only what == 1 starts the reset; any other message, or a null one, just falls through to the
     * base Handler.
     */
    Handler resetHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
               if(msg.what == 1){   //重置密码
                    resetPassword();
                }
            }
            super.handleMessage(msg);
        }
    };

    private void resetPassword(){
        // When validation fails, nothing is sent and no progress dialog appears; the toast from
        // validateInput is the only feedback.
        if (validateInput()) {
            showProgress(null);
            final OutPacketresetMemberPwdEntity outPacket = new OutPacketresetMemberPwdEntity();
            newPassword = pwdEdit.getText().toString();
            // encryptNoCard ties the password to loginId and yields a PIN block for the packet,
            // plus a MAC and a random value that travel separately in Requestsecurity.
            EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(loginId,
                    newPassword);
            outPacket.setLoginID(loginId);
            outPacket.setPwd(encryptResult.getPinBlock());
            // The location fields are optional, and with no address detail the packet goes out
            // without them. Coordinates are joined as longitude:latitude, so 121.47 and 31.23 give
            // "121.47:31.23".
            if(BankApp.getInstance().getAddressDetail()!=null){
                outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude()+":"+BankApp.getInstance().getAddressDetail().getLatitude());
                outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
                outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
                outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
                outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
                outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
            }
            Requestsecurity securtity = new Requestsecurity();
            securtity.setData(encryptResult.getMac());
            securtity.setRandom(encryptResult.getRandom());
            // The same function name is used again to parse the reply, so the request and the
            // response entity stay paired.
            String body = PostRequest.getPostString(outPacket.getFunctionName(), securtity, outPacket);
            startDoHttp(1, Contant.MODULE_USER, body,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String)response);
                        }
                        public void handleResponse(String responseStr) {
                            dismissDialog();
                            LogFactory.d("test", "resetResponse=" + responseStr.toString());
                            InPacketresetMemberPwdEntity inPacket = (InPacketresetMemberPwdEntity) getInPacketEntity(
                                    outPacket.getFunctionName(), responseStr.toString());
                            // Only a reply that praseResult accepts leads on to login; otherwise
                            // the dialog is already dismissed and the user stays on this screen.
                            if (praseResult(inPacket)) {
                                CommonUtils.showToast(getString(R.string.alert_modify_pwd_sucessed));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Login goes through the same requestGetSecurity step as
                                        // the reset, this time ending in loginAfterReset.
                                        requestGetSecurity(loginHandler, null);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * Mirrors resetHandler: what == 1 starts loginAfterReset, and other messages are ignored.
     */
    Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null) {
                if(msg.what == 1){   //重置后登录
                    loginAfterReset();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Re-encrypts newPassword instead of reusing the reset's EncryptResult, so the login request
     * carries its own PIN block, MAC and random value. loginId is sent as both the login ID and
     * the mobile, with channel "APP".
     */
    private void loginAfterReset(){
        dismissDialog();
        showProgress(getString(R.string.module_user_login_loging));
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(loginId,
                newPassword);
        final OutPacketloginEntity outPacket = new OutPacketloginEntity();
        outPacket.setLoginID(loginId);
        outPacket.setMobile(loginId);
        outPacket.setLoginPwd(encryptResult.getPinBlock());
        outPacket.setCreateChannel("APP");
        if(BankApp.getInstance().getAddressDetail()!=null){
            outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude()+":"+BankApp.getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        Requestsecurity securtity = new Requestsecurity();
        securtity.setData(encryptResult.getMac());
        securtity.setRandom(encryptResult.getRandom());
        String body = PostRequest.getPostString(outPacket.getFunctionName(), securtity, outPacket);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);

        // Prefills UserLoginCheckActivity's username with this account before the request is sent,
        // whatever the login outcome.
        UserLoginCheckActivity.presetUsername = loginId;
        startDoHttp(1, Contant.MODULE_USER, body,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String)response);
                    }
                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "loginResponse=" + response.toString());
                        InPacketloginEntity inPacket = (InPacketloginEntity) getInPacketEntity(
                                outPacket.getFunctionName(), response.toString());
                        // On success, the login advert list is stored before LoginHandler
                        // processes the reply body; a failed result only closes the dialog.
                        if (praseResult(inPacket)) {
                            AdverList.setList(AdverType.AdverLogin.getId(), inPacket
                                    .getResponsebody().getAdverList());
                            loginResultHandler = new LoginHandler(UserResetPasswordActivity.this, inPacket.getResponsebody());
                            onLoginSuccess(loginResultHandler);
                        }else {
                            dismissDialog();
                        }
                    }
                });
    }

    /**
     * The stored LOGIN_ID decides whether cached menus survive. The same account just saves the ID
     * again; a different one clears both saved menu lists and sets MENU_CONFIG to true before
     * saving. For example, a stored "A" with a reset for "B" clears the menus, while no stored ID
     * simply saves "B". loginId is not null here because validateInput required it.
     */
    private void onLoginSuccess(LoginHandler loginResult) {
        // The analytics sign-in is reported with the member code only when UmengOemUtil.isAddUmeng
        // allows it.
        if(UmengOemUtil.isAddUmeng()){
            MobclickAgent.onProfileSignIn(""+ServiceLocator.getConfig().getDataProvider().getMemberCode());
        }
        loginResult.onLoginSuccess();
        Object[] loginIDEntry = new Object[] { "LOGIN_ID", loginId };
        if (!TextUtils.isEmpty(PreferenceManager.getValueByKey("LOGIN_ID"))) {
            if (loginId.equals(PreferenceManager.getValueByKey("LOGIN_ID"))) {
                PreferenceManager.save(loginIDEntry);
            } else {
                MeGridMenu.saveDDFListToNative(null);
                MeGridMenu.saveMeListToNative(null);
                PreferenceManager
                        .save(new Object[] { Contant.MENU_CONFIG, true });
                PreferenceManager.save(loginIDEntry);
            }
        } else {
            PreferenceManager.save(loginIDEntry);
        }
        // Closes the reset screen whichever branch ran.
        finish();
    }

}
