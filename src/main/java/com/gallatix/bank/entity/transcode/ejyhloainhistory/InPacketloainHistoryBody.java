/*
 * Response body holding a list of ApplyHisList records, exposed read-only through one getter.
 */
package com.gallatix.bank.entity.transcode.ejyhloainhistory;

import java.util.List;

public class InPacketloainHistoryBody {

    private List<ApplyHisList> applyHisList;

    public List<ApplyHisList> getApplyHisList() {
        return applyHisList;
    }
}
