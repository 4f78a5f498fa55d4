/*
 * Response body returned by the login family of requests: account identity, verification flags,
 * balances and limits, level figures, store details, badges, a system message, advert and merchant
 * lists, and update information. Almost every value is kept as a String, including amounts and
 * counts, so callers parse numbers themselves; memberCode alone is a long. Most fields have only
 * getters, while a subset also has setters so a caller can overwrite values after the body is
 * read. The same body type is reused by the verify-code, special-way and finger-password login
 * responses.
 */
package com.gallatix.bank.entity.transcode.ejyhlogin;

import java.util.List;

public class InPacketloginBody {

    /**
     * Account identifier as returned; there is no setter, so it keeps the value read in.
     */
    private String loginID;
    private String userHaveMedal;
    private String userLevel;
    private String mobile;
    private String certStatus;
    private String superCertStatus;
    private String ifSuperAuth;
    /**
     * These are separate from the email and mobile fields further down, and each has its own
     * getter.
     */
    private String customerMail;
    private String customerPhone;
    /**
     * Primitive long, so when nothing fills it the field stays 0, which cannot be told apart from
     * a real zero code.
     */
    private long memberCode;
    private String userHeadUrl;
    private String special_type;
    /**
     * Amounts and limits from here on are Strings, so their format and sign are whatever the
     * response carried; parse them before doing arithmetic.
     */
    private String accBalance;
    private String getMoneyLimit;
    private String payMoneyLimit;
    /**
     * Counts are held as Strings like the amounts above, so compare them numerically only after
     * parsing.
     */
    private String threeMouthEncNum;
    private String threeMouthNotPayNum;
    private String threeMouthBillNum;
    private String threeMouthAllBillNum;
    private String bindingBankCardNum;
    /**
     * Level figures are Strings; only nowLevelValue can be replaced through a setter.
     */
    private String nowLevelValue;
    private String nowLevelGapValue;
    /**
     * Flag fields such as this one are Strings rather than booleans, so the values they accept
     * come from the response, not from this class.
     */
    private String ifHaveStore;
    private String ifVIP;
    private String acctStatus;
    private String acctStatusDesc;
    private String hasMoneyBadge;
    private String moneyBadge;
    /**
     * Nested holder whose only value is noticeNewsDate; it stays null unless filled.
     */
    private SysMsg sysMsg;
    private String email;
    private String isSecurity;
    private String ifCertification;
    private String storeAddr;
    private String realName;
    private String limitApplyDesc;
    private String hasGoods;
    private String storeName;
    private String storeType;
    private String enabledCode;
    private String sex;
    private String acctTotalAmount;
    private String hasBalanceAlertTip;
    private String balanceAlertTip;
    private String apkUrl;
    /**
     * Uses the fully qualified adverList type from the ejyhappinit package, since no import brings
     * it in; the list stays null unless filled.
     */
    private List<com.gallatix.bank.entity.transcode.ejyhappinit.adverList> adverList;
    private String updVersionFlag;
    private String shareCode;
    /**
     * Has a setter but no getter in this class, so Java code here can write it but not read it.
     */
    private String emailFlg;
    /**
     * Entries of MchtListEntity, each holding mchtName and mchtNo.
     */
    private List<MchtListEntity> mchtList;
    private String storeNumber;
    private String prossShow;

    /**
     * Static nested class, so it can be built without an enclosing body instance; its single value
     * can only be read.
     */
    public static class SysMsg {
        private String noticeNewsDate;

        public String getNoticeNewsDate() {
            return noticeNewsDate;
        }
    }

    public String getLoginID() {
        return loginID;
    }

    public String getUserHaveMedal() {
        return userHaveMedal;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCertStatus() {
        return certStatus;
    }

    /**
     * Lets a caller replace the value after the body has been read.
     */
    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public String getSuperCertStatus() {
        return superCertStatus;
    }

    public void setSuperCertStatus(String superCertStatus) {
        this.superCertStatus = superCertStatus;
    }

    public String getIfSuperAuth() {
        return ifSuperAuth;
    }

    public void setIfSuperAuth(String ifSuperAuth) {
        this.ifSuperAuth = ifSuperAuth;
    }

    public String getCustomerMail() {
        return customerMail;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    /**
     * Returns 0 if the field was never filled.
     */
    public long getMemberCode() {
        return memberCode;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getSpecial_type() {
        return special_type;
    }

    public String getAccBalance() {
        return accBalance;
    }

    public String getGetMoneyLimit() {
        return getMoneyLimit;
    }

    public String getPayMoneyLimit() {
        return payMoneyLimit;
    }

    public String getThreeMouthEncNum() {
        return threeMouthEncNum;
    }

    public String getThreeMouthNotPayNum() {
        return threeMouthNotPayNum;
    }

    public String getThreeMouthBillNum() {
        return threeMouthBillNum;
    }

    public String getThreeMouthAllBillNum() {
        return threeMouthAllBillNum;
    }

    public String getBindingBankCardNum() {
        return bindingBankCardNum;
    }

    public void setBindingBankCardNum(String bindingBankCardNum) {
        this.bindingBankCardNum = bindingBankCardNum;
    }

    public String getNowLevelValue() {
        return nowLevelValue;
    }

    public void setNowLevelValue(String nowLevelValue) {
        this.nowLevelValue = nowLevelValue;
    }

    public String getNowLevelGapValue() {
        return nowLevelGapValue;
    }

    public String getIfHaveStore() {
        return ifHaveStore;
    }

    public void setIfHaveStore(String ifHaveStore) {
        this.ifHaveStore = ifHaveStore;
    }

    public String getIfVIP() {
        return ifVIP;
    }

    public String getAcctStatus() {
        return acctStatus;
    }

    public String getAcctStatusDesc() {
        return acctStatusDesc;
    }

    public String getHasMoneyBadge() {
        return hasMoneyBadge;
    }

    public String getMoneyBadge() {
        return moneyBadge;
    }

    public SysMsg getSysMsg() {
        return sysMsg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIsSecurity() {
        return isSecurity;
    }

    public void setIsSecurity(String isSecurity) {
        this.isSecurity = isSecurity;
    }

    public String getIfCertification() {
        return ifCertification;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLimitApplyDesc() {
        return limitApplyDesc;
    }

    public String getHasGoods() {
        return hasGoods;
    }

    public void setHasGoods(String hasGoods) {
        this.hasGoods = hasGoods;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getEnabledCode() {
        return enabledCode;
    }

    public void setEnabledCode(String enabledCode) {
        this.enabledCode = enabledCode;
    }

    public String getSex() {
        return sex;
    }

    public String getAcctTotalAmount() {
        return acctTotalAmount;
    }

    public String getHasBalanceAlertTip() {
        return hasBalanceAlertTip;
    }

    public void setHasBalanceAlertTip(String hasBalanceAlertTip) {
        this.hasBalanceAlertTip = hasBalanceAlertTip;
    }

    public String getBalanceAlertTip() {
        return balanceAlertTip;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this body.
     */
    public List<com.gallatix.bank.entity.transcode.ejyhappinit.adverList> getAdverList() {
        return adverList;
    }

    public String getUpdVersionFlag() {
        return updVersionFlag;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setEmailFlg(String emailFlg) {
        this.emailFlg = emailFlg;
    }

    public List<MchtListEntity> getMchtList() {
        return mchtList;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public String getProssShow() {
        return prossShow;
    }
}
