/*
 * Request for the cardQueryInit function keyed by loginID alone; getFunctionName overrides
 * Requestbody to return the final name.
 */
package com.gallatix.bank.entity.transcode.ejyhcardqueryinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcardQueryInitEntity extends Requestbody {

    private final String functionName = "cardQueryInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
