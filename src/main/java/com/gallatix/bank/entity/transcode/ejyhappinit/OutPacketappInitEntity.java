/*
 * Request body for appInit, filled through setters with an md5 value, an upload timestamp, pNo, a
 * token, a theme and a protocol ID.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketappInitEntity extends Requestbody {

    /**
     * Final, so every instance reports "appInit" to the Requestbody base.
     */
    private final String functionName = "appInit";
    private String md5;
    private String upTimestamp;
    private String pNo;
    private String token;
    private String theme;
    private String protocolId;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUpTimestamp(String upTimestamp) {
        this.upTimestamp = upTimestamp;
    }

    /**
     * Named setpNo with a lower-case p to pair with the pNo field, matching getpNo in agreement.
     */
    public void setpNo(String pNo) {
        this.pNo = pNo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
