/*
 * Request payload bean holding an application number and a login ID that reports the function name
 * useProductInit from its getFunctionName override; the package-private fields can be set by
 * setters or directly from this package.
 */
package com.gallatix.bank.entity.transcode.ejyhuseproductinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketuseProductInitEntity extends Requestbody {
    String applyNo;
    String loginID;

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }
    @Override
    public String getFunctionName() {
        return functionName;
    }

    private final String functionName="useProductInit";
    public OutPacketuseProductInitEntity(){

    }
}
