/*
 * Help content body: a list of helpList items, taken from the app-init package, and an update
 * timestamp kept as a string.
 */
package com.gallatix.bank.entity.transcode.ejyhgetassistcontent;

import com.gallatix.bank.entity.transcode.ejyhappinit.helpList;

import java.util.List;

/**
 * getAssistContent 应答报文体
 */
public class InPacketgetAssistContentBody {

    /**
     * The field shares its name with its element type helpList. The getter returns the held list
     * directly.
     */
    private List<helpList> helpList;
    private String upTimestamp;

    public List<helpList> getHelpList() {
        return helpList;
    }

    public String getUpTimestamp() {
        return upTimestamp;
    }
}
