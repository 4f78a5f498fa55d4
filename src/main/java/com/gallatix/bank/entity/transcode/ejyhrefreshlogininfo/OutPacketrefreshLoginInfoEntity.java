/*
 * Request packet whose only payload is loginID; getFunctionName always returns "refreshLoginInfo"
 * from a final field, so no instance can change the request type.
 */
package com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketrefreshLoginInfoEntity extends Requestbody {

    private final String functionName = "refreshLoginInfo";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
