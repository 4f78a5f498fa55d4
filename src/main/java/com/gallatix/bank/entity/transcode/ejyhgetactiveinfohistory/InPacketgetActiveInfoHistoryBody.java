package com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory;

public class InPacketgetActiveInfoHistoryBody {

    private String activityList;

    public String getActivityList() {
        return activityList;
    }
}
