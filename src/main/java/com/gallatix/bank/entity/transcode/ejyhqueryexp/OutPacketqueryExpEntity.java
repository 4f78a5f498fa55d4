package com.gallatix.bank.entity.transcode.ejyhqueryexp;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * Request body for queryExp, set with a login id only; getFunctionName always returns the final
 * constant.
 */
public class OutPacketqueryExpEntity extends Requestbody {

    private final String functionName = "queryExp";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
