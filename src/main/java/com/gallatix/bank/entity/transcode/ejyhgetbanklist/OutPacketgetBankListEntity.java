/*
 * Builds a "getBankList" request from a login id and a bank type alongside the Requestbody fields.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbanklist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetBankListEntity extends Requestbody {
    /**
     * Final and without a setter, so this value cannot be changed per request.
     */
    private final String functionName = "getBankList";

    private String loginID;
    private String bankType;

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }


    public String getFunctionName() {
        return functionName;
    }
}
