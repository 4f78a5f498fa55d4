/*
 * One past level change, holding a description, the level reached and the time, as read-only
 * strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquerylevel;

public class LevelHisList {

    private String desc;
    private String level;
    private String getTime;

    public String getDesc() {
        return desc;
    }

    public String getLevel() {
        return level;
    }

    public String getGetTime() {
        return getTime;
    }
}
