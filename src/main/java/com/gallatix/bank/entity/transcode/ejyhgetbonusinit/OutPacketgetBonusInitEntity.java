/*
 * Builds a "getBonusInit" request from a login id and a bonus type alongside the Requestbody
 * fields.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbonusinit;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetBonusInitEntity extends Requestbody {

    /**
     * Initialised inline and final, so every instance reports "getBonusInit" from getFunctionName.
     */
    private final String functionName = "getBonusInit";
    private String loginID;
    private String bonusType;


    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getBonusType() {
        return bonusType;
    }

    public void setBonusType(String bonusType) {
        this.bonusType = bonusType;
    }

    public String getFunctionName() {
        return functionName;
    }
}
