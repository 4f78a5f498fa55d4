/*
 * History body that reuses ActiveList from the getActiveInfo package as the element type of its
 * activity list.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory;

import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;

import java.util.List;

/**
 * getActiveInfoHistory 应答报文体
 */
public class InPacketgetActiveInfoHistoryBody {

    private List<ActiveList> activityList;

    public List<ActiveList> getActivityList() {
        return activityList;
    }
}
