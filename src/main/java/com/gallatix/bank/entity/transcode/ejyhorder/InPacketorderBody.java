/*
 * Reply body for the order call, returning the bill number and the order number.
 */
package com.gallatix.bank.entity.transcode.ejyhorder;

public class InPacketorderBody {

    private String billNo;
    private String orderNo;

    public String getBillNo() {
        return billNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
