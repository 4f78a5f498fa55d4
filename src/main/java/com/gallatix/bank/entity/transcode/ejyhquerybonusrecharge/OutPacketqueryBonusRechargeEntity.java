/*
 * Request body for queryBonusRecharge that carries a query time and a login id set by the caller,
 * with the function name fixed in a final field.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryBonusRechargeEntity extends Requestbody {

    private final String functionName = "queryBonusRecharge";
    private String queryTime;
    private String loginID;

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
