/*
 * Request packet for "splitProfitDetail" selecting a member by loginID, a startDate to endDate
 * range, and a providerCode.
 */
package com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsplitProfitDetailEntity extends Requestbody {

    private final String functionName = "splitProfitDetail";
    private String loginID;
    /**
     * Dates are plain strings; no format is enforced, and nothing checks that startDate is not
     * after endDate.
     */
    private String startDate;
    private String endDate;
    private String providerCode;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
