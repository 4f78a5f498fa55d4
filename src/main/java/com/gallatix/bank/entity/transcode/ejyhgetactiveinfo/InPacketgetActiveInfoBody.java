/*
 * Groups the result of a getActiveInfo call: one CompleteLink value and a list of ActiveList
 * entries.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfo;

import java.util.List;

/**
 * PackageName : com.gallatix.bank.entity.transcode.ejyhgetactiveinfo
 */
public class InPacketgetActiveInfoBody {

    private CompleteLink completeLink;
    /**
     * The getter returns the same list object the setter stored, so changes through either
     * reference are shared; null until set.
     */
    private List<ActiveList> activityList;


    public CompleteLink getCompleteLink() {
        return completeLink;
    }

    public void setCompleteLink(CompleteLink completeLink) {
        this.completeLink = completeLink;
    }

    public List<ActiveList> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActiveList> activityList) {
        this.activityList = activityList;
    }

}
