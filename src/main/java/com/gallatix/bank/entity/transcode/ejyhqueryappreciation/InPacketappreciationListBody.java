/*
 * Reply body for queryAppreciation, wrapping the list of AppreciationList entries.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryappreciation;

import java.util.List;

public class InPacketappreciationListBody {

    private List<AppreciationList> appreciationList;

    public List<AppreciationList> getAppreciationList() {
        return appreciationList;
    }
}
