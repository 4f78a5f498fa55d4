/*
 * Request for the authCreditCard function, gathering cardSeq, mobile, cvv2, validTime, identifyId,
 * type, authType, addType and loginID as strings set one by one through setters.
 */
package com.gallatix.bank.entity.transcode.ejyhauthcreditcard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketauthCreditCardEntity extends Requestbody {

    /**
     * getFunctionName always returns this final value, so no setter can change which function the
     * request names.
     */
    private final String functionName = "authCreditCard";
    private String cardSeq;
    private String mobile;
    private String cvv2;
    private String validTime;
    private String identifyId;
    private String type;
    private String authType;
    private String addType;
    private String loginID;

    /**
     * Every setter assigns its argument directly with no format or null checks, so values such as
     * validTime or cvv2 are held exactly as the caller supplied them.
     */
    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setAddType(String addType) {
        this.addType = addType;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
