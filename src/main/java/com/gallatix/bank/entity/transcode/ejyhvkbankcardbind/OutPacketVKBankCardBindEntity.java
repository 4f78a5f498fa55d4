/*
 * Builds the VKBankCardBind request from a memberCode, creditCard and mobile set by the caller.
 * getFunctionName returns the fixed name that identifies the call. None of the values is checked
 * here, so any that are not set stay null.
 */
package com.gallatix.bank.entity.transcode.ejyhvkbankcardbind;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketVKBankCardBindEntity extends Requestbody {

    /**
     * This is a compile-time constant, so every instance reports the same name.
     */
    private final String functionName = "VKBankCardBind";
    private String memberCode;
    private String creditCard;
    private String mobile;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
