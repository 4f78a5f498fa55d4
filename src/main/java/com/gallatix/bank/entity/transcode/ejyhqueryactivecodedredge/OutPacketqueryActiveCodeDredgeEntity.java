/*
 * Request for queryActiveCodeDredge, carrying a query flag, a start date, an end date and a login
 * id, each set by its own setter.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryactivecodedredge;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketqueryActiveCodeDredgeEntity extends Requestbody {

    private final String functionName = "queryActiveCodeDredge";
    private String queryFlag;
    /**
     * Dates are plain strings, so their format and the order of start and end are not checked
     * here.
     */
    private String startDate;
    private String endDate;
    private String loginID;

    public void setQueryFlag(String queryFlag) {
        this.queryFlag = queryFlag;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
