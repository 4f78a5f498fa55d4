/*
 * Request body for activityDetail that names an activity and a member; getFunctionName returns the
 * fixed field.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitydetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketactivityDetailEntity extends Requestbody {

    /**
     * Final with an initializer, so every instance sends the same name.
     */
    private final String functionName = "activityDetail";
    private String activityNo;
    private String memberCode;

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
