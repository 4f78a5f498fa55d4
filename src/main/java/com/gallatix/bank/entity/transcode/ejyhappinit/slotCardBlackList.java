/*
 * Pairs a limitFlag string with a list of blackList entries; the list getter returns the stored
 * list itself, not a copy.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

import java.util.List;

public class slotCardBlackList {

    private String limitFlag;
    private List<blackList> blackList;

    public String getLimitFlag() {
        return limitFlag;
    }

    public List<blackList> getBlackList() {
        return blackList;
    }
}
