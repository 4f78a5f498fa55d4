/*
 * Request body for getOwnerInfo carrying a user ID, a type and a login ID, each set independently
 * by the caller. getFunctionName returns the constant call name whichever of these fields are
 * filled.
 */
package com.gallatix.bank.entity.transcode.ejyhgetownerinfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getOwnerInfo 请求报文
 */
public class OutPacketgetOwnerInfoEntity extends Requestbody {

    private String userId;
    private String type;
    private String loginID;
    private final String functionName = "getOwnerInfo";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
