/*
 * Process-wide singleton holding the blacklist. The getter returns the stored list itself, so
 * every caller shares and can modify the same list.
 */
package com.gallatix.bank.global.resource;

import com.gallatix.bank.entity.transcode.ejyhappinit.blackList;

import java.util.ArrayList;
import java.util.List;

/**
 * appInit 下发的黑名单列表
 */
public class BlackListStore {

    private static BlackListStore instance;

    private List<blackList> blackList = new ArrayList<blackList>();

    public static synchronized BlackListStore getInstance() {
        if (instance == null) {
            instance = new BlackListStore();
        }
        return instance;
    }

    public List<blackList> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<blackList> blackList) {
        // Stores the reference as given; passing null makes getBlackList return null.
        this.blackList = blackList;
    }
}
