/*
 * Request body for the getMposKey call, carrying a login ID and an input key XML string; it
 * extends Requestbody and overrides getFunctionName to return a fixed name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetmposkey;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetMposKeyEntity extends Requestbody {

    private String loginId;
    private String inKeyXml;
    /**
     * Fixed for the class; there is no setter.
     */
    private final String functionName = "getMposKey";

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getInKeyXml() {
        return inKeyXml;
    }

    public void setInKeyXml(String inKeyXml) {
        this.inKeyXml = inKeyXml;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
