/*
 * Holds a user's profile returned by a lookup by login id: name, mobile, store details, level data
 * and a medal value, all as strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybyloginid;

public class InPacketqueryByLoginIDBody {

    /**
     * Only realName and mobile have getters; the other seven fields have only setters in this
     * class.
     */
    private String realName;
    private String mobile;
    private String storeName;
    private String storeNumber;
    private String loginID;
    private String userLevel;
    /**
     * Level and level value stay strings, so any numeric comparison needs parsing by the caller.
     */
    private String nowLevelValue;
    private String storeAddr;
    private String userHaveMedal;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public void setNowLevelValue(String nowLevelValue) {
        this.nowLevelValue = nowLevelValue;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public void setUserHaveMedal(String userHaveMedal) {
        this.userHaveMedal = userHaveMedal;
    }
}
