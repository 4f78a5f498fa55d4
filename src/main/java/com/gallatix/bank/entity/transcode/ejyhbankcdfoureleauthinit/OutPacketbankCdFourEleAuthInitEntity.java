/*
 * Request for the bankCdFourEleAuthInit function carrying only memberCode; getFunctionName returns
 * the final name, and the setter stores its argument unchecked.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbankCdFourEleAuthInitEntity extends Requestbody {

    private final String functionName = "bankCdFourEleAuthInit";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
