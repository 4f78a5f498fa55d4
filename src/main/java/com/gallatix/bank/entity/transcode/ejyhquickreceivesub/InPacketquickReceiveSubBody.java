package com.gallatix.bank.entity.transcode.ejyhquickreceivesub;

/**
 * Response body holding only the order number returned.
 */
public class InPacketquickReceiveSubBody {

    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
