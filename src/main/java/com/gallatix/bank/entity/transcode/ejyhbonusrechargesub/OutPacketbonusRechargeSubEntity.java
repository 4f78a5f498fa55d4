/*
 * Request for the bonusRechargeSub function with amount and loginID; amount is a string stored
 * unparsed and unchecked, and getFunctionName returns the final name.
 */
package com.gallatix.bank.entity.transcode.ejyhbonusrechargesub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbonusRechargeSubEntity extends Requestbody {

    private final String functionName = "bonusRechargeSub";
    private String amount;
    private String loginID;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
