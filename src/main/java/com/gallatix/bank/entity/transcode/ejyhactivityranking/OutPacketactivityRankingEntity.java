/*
 * Request body asking for one ranking page of an activity for a member; pageNo is a string, so
 * page 2 is set as "2".
 */
package com.gallatix.bank.entity.transcode.ejyhactivityranking;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketactivityRankingEntity extends Requestbody {

    /**
     * Fixed name returned by getFunctionName for every instance.
     */
    private final String functionName = "activityRanking";
    private String activityNo;
    private String pageNo;
    private String memberCode;

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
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
