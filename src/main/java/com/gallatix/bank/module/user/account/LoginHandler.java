/*
 * Completes a login or registration on the client side. onLoginSuccess shows a toast, opens the
 * main page with FLAG_ACTIVITY_CLEAR_TOP, then stores the login body in the config provider, app
 * config and LoginCache. saveRegisterInfo stores a registration reply in the same places without
 * navigating. Two static flags record, for the whole process, whether login succeeded and whether
 * the main page has been shown, so every instance and caller sees the same values.
 */
package com.gallatix.bank.module.user.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhregister.InPacketregisterEntity;
import com.gallatix.bank.global.config.ConfigProviderImpl;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.PreferenceManager;

public class LoginHandler {

    private Context context;
    /**
     * Login reply read by onLoginSuccess; the context-only constructor leaves it null, so that
     * instance suits saveRegisterInfo rather than onLoginSuccess.
     */
    private InPacketloginBody loginBody;

    private static boolean loginSuccess;
    /**
     * Optional login type; when it is 3, onLoginSuccess keeps whatever type was saved for the user
     * before.
     */
    private String loginType;

    public static boolean isLoginSuccess() {
        return loginSuccess;
    }

    public static void setLoginSuccess(boolean loginSuccess) {
        LoginHandler.loginSuccess = loginSuccess;
    }

    private static boolean mainPageShown;

    public static boolean isMainPageShown() {
        return mainPageShown;
    }

    public static void setMainPageShown(boolean mainPageShown) {
        LoginHandler.mainPageShown = mainPageShown;
    }

    public LoginHandler(Context context) {
        this.context = context;
    }

    public LoginHandler(Context context, InPacketloginBody body) {
        this.context = context;
        this.loginBody = body;
    }

    public LoginHandler(Context context, InPacketloginBody body, String type) {
        this.context = context;
        this.loginBody = body;
        this.loginType = type;
    }

    public void onLoginSuccess() {
        CommonUtils.showToast(context.getResources().getString(R.string.alert_login_success));

        // skip to MainPageActivity
        Intent intent = new Intent(context, Contant.getMainPageActivity());
        // With CLEAR_TOP, if the main page is already in the task, the activities above it are
        // finished instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Both static flags are set before the activity is started.
        setMainPageShown(true);
        setLoginSuccess(true);
        context.startActivity(intent);
        // Save data to Provider
        ServiceLocator.getConfig().saveLoginInfo(loginBody);
        // Customer service mail and phone from the reply are copied into the app-wide config.
        appConfig.getInstance().setCustomerServiceEmail(loginBody.getCustomerMail());
        appConfig.getInstance().setCustomerServiceHotline(loginBody.getCustomerPhone());
        LoginCache.getInstance().saveLastLoginUsername(loginBody.getLoginID());
        LoginCache.getInstance().saveLastLoginMemberCode(loginBody.getMemberCode());
        LoginCache.getInstance().saveLastLoginHead(loginBody.getLoginID(), loginBody.getUserHeadUrl());
        // The reply's type is saved when this handler has no type, an empty type, or any type
        // other than 3.
        if (TextUtils.isEmpty(loginType) || !loginType.equals("3")) {
            LoginCache.getInstance().saveLoginType(loginBody.getLoginID(), loginBody.getSpecial_type());
        }
    }

    /**
     * Writes each balance, limit and bill-count field of the stored login body under its own fixed
     * preference key.
     */
    private void saveBalanceInfo(InPacketloginBody responseLoginEntity) {
        PreferenceManager.save("accBalance", loginBody.getAccBalance());
        PreferenceManager.save("getMoneyLimit", loginBody.getGetMoneyLimit());
        PreferenceManager.save("payMoneyLimit", loginBody.getPayMoneyLimit());
        PreferenceManager.save("threeMouthEncNum", loginBody.getThreeMouthEncNum());
        PreferenceManager.save("threeMouthNotPayNum", loginBody.getThreeMouthNotPayNum());
        PreferenceManager.save("threeMouthBillNum", loginBody.getThreeMouthBillNum());
        PreferenceManager.save("threeMouthAllBillNum", loginBody.getThreeMouthAllBillNum());
        PreferenceManager.save("bindingBankCardNum", loginBody.getBindingBankCardNum());
    }

    public void saveRegisterInfo(InPacketregisterEntity registerEntity) {
        // The registration body goes to the config provider and then to the same LoginCache
        // entries as a login; here the login type is saved unconditionally.
        ConfigProviderImpl.getInstance().updateLoginInfo(registerEntity.getResponsebody());
        LoginCache.getInstance().saveLastLoginUsername(registerEntity.getResponsebody().getLoginID());
        LoginCache.getInstance().saveLastLoginMemberCode(registerEntity.getResponsebody().getMemberCode());
        LoginCache.getInstance().saveLastLoginHead(registerEntity.getResponsebody().getLoginID(), registerEntity.getResponsebody().getUserHeadUrl());
        LoginCache.getInstance().saveLoginType(registerEntity.getResponsebody().getLoginID(),registerEntity.getResponsebody().getSpecial_type());
}


}
