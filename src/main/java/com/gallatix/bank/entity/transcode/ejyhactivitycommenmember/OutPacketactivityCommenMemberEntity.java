/*
 * Request body for the activityCommenMember call, pairing a member code with an activity number;
 * getFunctionName supplies the fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitycommenmember;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketactivityCommenMemberEntity extends Requestbody {
    private final String functionName="activityCommenMember";
    /**
     * Package-private like its sibling, so same-package code can bypass the accessors.
     */
    String memberCode;//用户id
    String activityNo;//活动编号

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
