package com.gallatix.bank.entity.transcode.ejyhquerylevel;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * Request body for queryLevel, set with a login id only; getFunctionName always returns the final
 * constant.
 */
public class OutPacketqueryLevelEntity extends Requestbody {

    private final String functionName = "queryLevel";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
