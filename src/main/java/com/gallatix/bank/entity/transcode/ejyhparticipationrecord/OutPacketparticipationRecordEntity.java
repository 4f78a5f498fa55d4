/*
 * Request for participationRecord, carrying a query flag, the member code and the page to fetch;
 * the page number is a string, so the caller converts it from its own counter.
 */
package com.gallatix.bank.entity.transcode.ejyhparticipationrecord;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketparticipationRecordEntity extends Requestbody {

    private final String functionName = "participationRecord";
    private String queryFlag;
    private String pageNo;
    private String memberCode;

    public void setQueryFlag(String queryFlag) {
        this.queryFlag = queryFlag;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
