/*
 * Request for queryAppreciation, carrying a query time, a transaction type and a login id as
 * strings, each set separately, under the fixed function name queryAppreciation.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryappreciation;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryAppreciationEntity extends Requestbody {

    private final String functionName = "queryAppreciation";
    private String queryTime;
    private String transType;
    private String loginID;

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
