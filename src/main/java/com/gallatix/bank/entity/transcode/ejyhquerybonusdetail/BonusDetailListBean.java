/*
 * One row of a bonus's detail list, holding who received it, how much and when, all as read-only
 * strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonusdetail;

public class BonusDetailListBean {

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
