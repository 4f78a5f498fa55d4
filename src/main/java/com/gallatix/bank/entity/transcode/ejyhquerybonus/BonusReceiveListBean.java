/*
 * Holds one received-bonus row as three read-only strings (a name, an amount and a receive time),
 * with no setters and no conversion of any value.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonus;

import java.io.Serializable;

public class BonusReceiveListBean implements Serializable {

    private String realName;
    private String amount;
    private String receiveTime;

    public String getRealName() {
        return realName;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiveTime() {
        return receiveTime;
    }
}
