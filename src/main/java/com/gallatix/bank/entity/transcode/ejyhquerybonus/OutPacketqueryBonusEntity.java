/*
 * Request body for the queryBonus function: callers set a query time, a bonus type and a login id,
 * and getFunctionName reports the fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonus;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryBonusEntity extends Requestbody {

    /**
     * It is final and set inline, so every instance reports "queryBonus" and no setter can change
     * it.
     */
    private final String functionName = "queryBonus";
    private String queryTime;
    private String bonusType;
    private String loginID;

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setBonusType(String bonusType) {
        this.bonusType = bonusType;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
