/*
 * Write-only request body for the acct function. The date range, statistic time, balance flag and
 * login ID are filled through setters, and getFunctionName returns the fixed name.
 */
package com.gallatix.bank.entity.transcode.ejyhacct;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketacctEntity extends Requestbody {

    /**
     * Fixed at "acct" for every instance.
     */
    private final String functionName = "acct";
    private String statisTime;
    private String startDate;
    private String endDate;
    private String balanceFlag;
    /**
     * Spelled loginID with a capital D, while the addDevice and addGoodsDetails requests use
     * loginId.
     */
    private String loginID;

    public void setStatisTime(String statisTime) {
        this.statisTime = statisTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setBalanceFlag(String balanceFlag) {
        this.balanceFlag = balanceFlag;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
