package com.gallatix.bank.entity.transcode.ejyhgetassistcontent;

public class InPacketgetAssistContentBody {

    private String helpList;
    private String upTimestamp;

    public String getHelpList() {
        return helpList;
    }

    public String getUpTimestamp() {
        return upTimestamp;
    }
}
