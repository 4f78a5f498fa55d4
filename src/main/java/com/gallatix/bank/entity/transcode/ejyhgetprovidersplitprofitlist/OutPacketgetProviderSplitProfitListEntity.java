/*
 * Request for getProviderSplitProfitList: the caller sets the query flag, date range and login ID,
 * and getFunctionName supplies the remote function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getProviderSplitProfitList 请求报文
 */
public class OutPacketgetProviderSplitProfitListEntity extends Requestbody {

    /**
     * These fields have setters only and nothing in this class reads them; any left unset stay
     * null.
     */
    private String queryFlag;
    private String startDate;
    private String endDate;
    private String loginID;
    /**
     * Fixed for this class and returned unchanged by getFunctionName.
     */
    private final String functionName = "getProviderSplitProfitList";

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
