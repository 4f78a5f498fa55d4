/*
 * Repayment response body holding a bill number and an order number as strings, both null if
 * absent.
 */
package com.gallatix.bank.entity.transcode.ejyhrepayment;

public class InPacketrepaymentBody {

    private String billNo;
    private String orderNo;

    public String getBillNo() {
        return billNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
