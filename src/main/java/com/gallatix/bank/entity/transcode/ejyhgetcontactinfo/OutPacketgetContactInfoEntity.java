/*
 * Request body for the getContactInfo call, holding a login ID and a list of MobileListBean
 * entries; it extends Requestbody and overrides getFunctionName to return a fixed name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

import java.util.List;

public class OutPacketgetContactInfoEntity extends Requestbody {

    private String loginID;
    private List<MobileListBean> mobileList;
    /**
     * Final with no setter, so every instance reports the same name.
     */
    private final String functionName = "getContactInfo";

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public List<MobileListBean> getMobileList() {
        return mobileList;
    }

    public void setMobileList(List<MobileListBean> mobileList) {
        this.mobileList = mobileList;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
