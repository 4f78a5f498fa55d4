/*
 * Builds the wkTransRecord request from a memberCode and a queryFlag; getFunctionName returns the
 * constant wkTransRecord.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransrecord;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwkTransRecordEntity extends Requestbody {

    private final String functionName = "wkTransRecord";
    private String memberCode;
    /**
     * queryFlag is passed on as given, and this class does not check its allowed values.
     */
    private String queryFlag;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setQueryFlag(String queryFlag) {
        this.queryFlag = queryFlag;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
