/*
 * Request for the confirmInit function, identified by loginID and applyNo; getFunctionName returns
 * the final name, and the setters store their arguments unchecked.
 */
package com.gallatix.bank.entity.transcode.ejyhconfirminit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketconfirmInitEntity extends Requestbody {

    private final String functionName = "confirmInit";
    private String loginID;
    private String applyNo;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
