/*
 * Response body for a user's level: the current level, a percentage, the next experience value and
 * the list of past level changes, all read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhquerylevel;

import java.util.List;

public class InPacketqueryLevelBody {

    private List<LevelHisList> levelHisList;
    private String level;
    private String percentage;
    private String nextExp;

    public List<LevelHisList> getLevelHisList() {
        return levelHisList;
    }

    public String getLevel() {
        return level;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getNextExp() {
        return nextExp;
    }
}
