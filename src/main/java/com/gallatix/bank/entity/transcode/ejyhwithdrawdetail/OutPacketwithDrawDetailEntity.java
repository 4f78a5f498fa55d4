/*
 * Request payload bean with a withdrawal number and a login ID that reports the function name
 * withDrawDetail through getFunctionName; the empty constructor sets nothing, so both values stay
 * null until their setters are called.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawdetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwithDrawDetailEntity extends  Requestbody {

    private String withDrawNo;
    private String loginID;

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getWithDrawNo() {
        return withDrawNo;
    }

    public void setWithDrawNo(String withDrawNo) {
        this.withDrawNo = withDrawNo;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final String functionName="withDrawDetail";

    public OutPacketwithDrawDetailEntity(){

    }
}
