/*
 * Response body for app initialization. It gathers nested objects and lists of same-package types
 * (advertisements, help, agreement, blacklists, function-area menus, personal configuration)
 * together with a token validity, an authentication flag and an authentication channel. Reference
 * fields are null until set. functionConfigVersion defaults to 0 and auth to false, so a missing
 * value cannot be told apart from a real zero or false. Getters return the stored objects and
 * lists themselves, so a caller that changes a returned list also changes this body.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

import java.util.List;

public class InPacketappInitBody {
    private LogInAdvertisement logInAdvertisement;
    /**
     * A primitive int, so an unset version reads as 0 rather than null.
     */
    private int functionConfigVersion;
    private List<adverList> adverList; // 广告页
    /**
     * The fully qualified type names here and in the accessors refer to the same package's classes
     * as the short names used elsewhere.
     */
    private com.gallatix.bank.entity.transcode.ejyhappinit.AppHelp appHelp; // 帮助信息
    private agreement agreement; // 用户协议信息
    private List<blackList> blackList; // 黑名单
    private com.gallatix.bank.entity.transcode.ejyhappinit.slotCardBlackList slotCardBlackList; // 刷卡黑名单链接
    private List<appFunctionArea> functionArea; // 首页功能区菜单详情
    private appConfig personalConfig;//个性化版本配置
    /**
     * Stored as a String even though it is a count of minutes, so a caller must parse it, and
     * parsing fails on null or non-numeric text.
     */
    private String tokenValid;//下次请求, 换取证书的有效期, 单位: min
    /**
     * A primitive boolean read through isAuth, which gives bean tools the property name "auth"; it
     * is false until set.
     */
    private boolean auth;//是否已鉴权
    private String authChannel;//身份校验来源

    public LogInAdvertisement getLogInAdvertisement() {
        return logInAdvertisement;
    }

    public void setLogInAdvertisement(LogInAdvertisement logInAdvertisement) {
        this.logInAdvertisement = logInAdvertisement;
    }

    public int getFunctionConfigVersion() {
        return functionConfigVersion;
    }

    public void setFunctionConfigVersion(int functionConfigVersion) {
        this.functionConfigVersion = functionConfigVersion;
    }

    /**
     * Returns the held list reference itself, not a copy.
     */
    public List<com.gallatix.bank.entity.transcode.ejyhappinit.adverList> getAdverList() {
        return adverList;
    }

    public void setAdverList(List<com.gallatix.bank.entity.transcode.ejyhappinit.adverList> adverList) {
        this.adverList = adverList;
    }

    public com.gallatix.bank.entity.transcode.ejyhappinit.AppHelp getAppHelp() {
        return appHelp;
    }

    public void setAppHelp(com.gallatix.bank.entity.transcode.ejyhappinit.AppHelp appHelp) {
        this.appHelp = appHelp;
    }

    public com.gallatix.bank.entity.transcode.ejyhappinit.agreement getAgreement() {
        return agreement;
    }

    public void setAgreement(com.gallatix.bank.entity.transcode.ejyhappinit.agreement agreement) {
        this.agreement = agreement;
    }

    public List<com.gallatix.bank.entity.transcode.ejyhappinit.blackList> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<com.gallatix.bank.entity.transcode.ejyhappinit.blackList> blackList) {
        this.blackList = blackList;
    }

    public com.gallatix.bank.entity.transcode.ejyhappinit.slotCardBlackList getSlotCardBlackList() {
        return slotCardBlackList;
    }

    public void setSlotCardBlackList(com.gallatix.bank.entity.transcode.ejyhappinit.slotCardBlackList slotCardBlackList) {
        this.slotCardBlackList = slotCardBlackList;
    }

    public List<com.gallatix.bank.entity.transcode.ejyhappinit.appFunctionArea> getFunctionArea() {
        return functionArea;
    }

    public void setFunctionArea(List<com.gallatix.bank.entity.transcode.ejyhappinit.appFunctionArea> functionArea) {
        this.functionArea = functionArea;
    }

    public com.gallatix.bank.entity.transcode.ejyhappinit.appConfig getPersonalConfig() {
        return personalConfig;
    }

    public void setPersonalConfig(com.gallatix.bank.entity.transcode.ejyhappinit.appConfig personalConfig) {
        this.personalConfig = personalConfig;
    }

    public String getTokenValid() {
        return tokenValid;
    }

    public void setTokenValid(String tokenValid) {
        this.tokenValid = tokenValid;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getAuthChannel() {
        return authChannel;
    }

    public void setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
    }
}
