/*
 * Bill query response body: the total page count as text and a list of Order rows.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo;

import java.util.List;

/**
 * getBillQueryInfo 应答报文体
 */
public class InPacketgetBillQueryInfoBody {

    /**
     * A string, so callers must parse it before comparing it with a page number.
     */
    private String totalPage;
    private List<Order> orderDetails;

    public String getTotalPage() {
        return totalPage;
    }

    public List<Order> getOrderDetails() {
        return orderDetails;
    }
}
