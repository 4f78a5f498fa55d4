/*
 * Response body for experience: the current value, a percentage, the next threshold and a history
 * list, with the percentage kept as a string rather than a number.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryexp;

import java.util.List;

public class InPacketqueryExpBody {

    private String exp;
    private String percentage;
    private List<ExpHisList> expHisList;
    private String nextExp;

    public String getExp() {
        return exp;
    }

    public String getPercentage() {
        return percentage;
    }

    public List<ExpHisList> getExpHisList() {
        return expHisList;
    }

    public String getNextExp() {
        return nextExp;
    }
}
