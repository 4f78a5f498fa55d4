/*
 * Request for the cfmProtocol function with pNo, signature and loginID; the first setter is named
 * setpNo after the field, getFunctionName returns the final name, and each setter stores its
 * argument without checks.
 */
package com.gallatix.bank.entity.transcode.ejyhcfmprotocol;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcfmProtocolEntity extends Requestbody {

    private final String functionName = "cfmProtocol";
    private String pNo;
    private String signature;
    private String loginID;

    public void setpNo(String pNo) {
        this.pNo = pNo;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
