/*
 * Request payload bean holding an ID card number, a login ID and an auth channel, and reporting
 * the function name vaildIdCardNo from its getFunctionName override.
 */
package com.gallatix.bank.entity.transcode.ejyhvaildidcardno;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketvaildIdCardNoEntity extends Requestbody {
    private String idCardNo;
    /**
     * Spelled loginId here, while sibling request beans use loginID, so the accessors are
     * getLoginId and setLoginId rather than getLoginID and setLoginID.
     */
    private String loginId;
    private String authChannel;

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getAuthChannel() {
        return authChannel;
    }

    public void setAuthChannel(String authChannel) {
        this.authChannel = authChannel;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final String functionName="vaildIdCardNo";
    public OutPacketvaildIdCardNoEntity(){

    }
}
