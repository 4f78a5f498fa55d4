/*
 * Request body for queryBonusDetail that names one bonus by id together with the login id;
 * getFunctionName returns the fixed name held in a final field.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonusdetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryBonusDetailEntity extends Requestbody {

    private final String functionName = "queryBonusDetail";
    private String bonusId;
    private String loginID;

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
