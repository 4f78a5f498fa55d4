/*
 * Request body for "findPwdByEmail", carrying only the email address, stored without any format
 * check.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyemail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfindPwdByEmailEntity extends Requestbody {

    private final String functionName = "findPwdByEmail";
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
