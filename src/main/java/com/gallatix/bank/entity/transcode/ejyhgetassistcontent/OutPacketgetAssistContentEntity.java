/*
 * Request for "getAssistContent" carrying one upTimestamp value in addition to the Requestbody
 * fields.
 */
package com.gallatix.bank.entity.transcode.ejyhgetassistcontent;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetAssistContentEntity extends Requestbody {
    private final String functionName = "getAssistContent";

    /**
     * Stored as a String, so no time format is enforced here.
     */
    private String upTimestamp;


    public String getUpTimestamp() {
        return upTimestamp;
    }

    public void setUpTimestamp(String upTimestamp) {
        this.upTimestamp = upTimestamp;
    }


    public String getFunctionName() {
        return functionName;
    }
}
