/*
 * Submit reply carrying billNo and orderNo as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationsub;

public class InPacketappreciationSubBody {

    private String billNo;
    private String orderNo;

    public String getBillNo() {
        return billNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
