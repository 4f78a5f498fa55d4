/*
 * Holds the parameters of an "entryActivity" request, an activity type and a member code,
 * alongside whatever Requestbody holds.
 */
package com.gallatix.bank.entity.transcode.ejyhentryactivity;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketentryActivityEntity extends Requestbody {
    /**
     * Final and without a setter, so every instance reports the same function name.
     */
    private final String functionName ="entryActivity";

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    /**
     * Package access lets classes in this package read or write these fields directly, bypassing
     * the setters.
     */
    String activityType;
    String memberCode;


    public String getFunctionName() {
        return functionName;
    }
}
