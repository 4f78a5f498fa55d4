/*
 * Holds the bill number and order number returned for a transfer confirmation. Both values are
 * read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhconfirmtransfer;

public class InPacketconfirmTransferBody {

    private String billNo;
    private String orderNo;

    public String getBillNo() {
        return billNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
