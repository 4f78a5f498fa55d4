/*
 * Request packet for "setEmail" carrying loginID and email; setters store values as given, with no
 * format check, and getFunctionName always returns the fixed name.
 */
package com.gallatix.bank.entity.transcode.ejyhsetemail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetEmailEntity extends Requestbody {

    private final String functionName = "setEmail";
    private String loginID;
    private String email;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
