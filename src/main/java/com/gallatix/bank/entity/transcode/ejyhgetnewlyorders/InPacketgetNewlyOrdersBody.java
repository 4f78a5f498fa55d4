/*
 * Reply body for getNewlyOrders that pairs a list of order entries with overall count and amount
 * totals.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnewlyorders;

import java.util.List;

/**
 * getNewlyOrders 应答报文体
 */
public class InPacketgetNewlyOrdersBody {

    private List<Detail> orderDetails;
    /**
     * The totals are stored fields, not computed from orderDetails, so nothing here keeps them
     * consistent with the list's own sums.
     */
    private String totalCnt;
    private String totalDetails;
    private String totalAmount;
    private String totalPayAmount;

    public List<Detail> getOrderDetails() {
        return orderDetails;
    }

    public String getTotalCnt() {
        return totalCnt;
    }

    public String getTotalDetails() {
        return totalDetails;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalPayAmount() {
        return totalPayAmount;
    }
}
