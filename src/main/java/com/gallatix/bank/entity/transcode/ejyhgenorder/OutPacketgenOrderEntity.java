/*
 * Builds a "genOrder" request that adds one text field, violationDetailIdStr, to what Requestbody
 * holds; the function name is fixed and read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhgenorder;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * PackageName : com.gallatix.bank.entity.transcode.ejyhgenorder
 */
public class OutPacketgenOrderEntity extends Requestbody {
    private final String functionName = "genOrder";
    /**
     * Kept as a single String; this class does no splitting or checking of its content.
     */
    private String violationDetailIdStr;


    public String getViolationDetailIdStr() {
        return violationDetailIdStr;
    }

    public void setViolationDetailIdStr(String violationDetailIdStr) {
        this.violationDetailIdStr = violationDetailIdStr;
    }


    public String getFunctionName() {
        return functionName;
    }
}
