/*
 * Request for the bonusRechargeInit function keyed by loginID alone; getFunctionName returns the
 * final name, and the setter stores its argument unchecked.
 */
package com.gallatix.bank.entity.transcode.ejyhbonusrechargeinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketbonusRechargeInitEntity extends Requestbody {

    private final String functionName = "bonusRechargeInit";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
