/*
 * Request body for "creditRepayInit", carrying a card sequence and a login ID. The fixed function
 * name is what getFunctionName reports for the Requestbody base.
 */
package com.gallatix.bank.entity.transcode.ejyhcreditrepayinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketcreditRepayInitEntity extends Requestbody {

    private final String functionName = "creditRepayInit";
    /**
     * Only setters exist, and nothing in this class reads these values back.
     */
    private String cardSeq;
    private String loginID;

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
