/*
 * Read-only body holding OrderDetail rows plus totals. The totals are kept as strings, so they
 * must be parsed before any arithmetic.
 */
package com.gallatix.bank.entity.transcode.ejyhacct;

import java.util.List;

public class InPacketacctBody {

    private List<OrderDetail> orderDetails;
    private String totalCount;
    private String totalAmount;

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
