/*
 * Request for the bankCardValid function carrying cardNo and memberCode; getFunctionName returns
 * the final name, and the setters store their arguments unchecked.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcardvalid;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbankCardValidEntity extends Requestbody {

    private final String functionName = "bankCardValid";
    private String cardNo;
    private String memberCode;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
