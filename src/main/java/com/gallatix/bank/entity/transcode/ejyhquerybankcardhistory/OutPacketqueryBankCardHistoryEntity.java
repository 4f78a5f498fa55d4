/*
 * Request for queryBankCardHistory that carries only a login id, set through setLoginID, and
 * reports queryBankCardHistory as its function name.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryBankCardHistoryEntity extends Requestbody {

    private final String functionName = "queryBankCardHistory";
    private String loginID;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
