/*
 * One order in a getNewlyOrders reply, with status, time, bill number, payer, detail count and two
 * amounts, all held as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnewlyorders;

public class Detail {

    private String billStatus;
    private String createTime;
    private String billNo;
    private String payerName;
    /**
     * The count and both amounts are text, so summing or comparing them needs parsing by the
     * caller.
     */
    private String detailsCnt;
    private String orderAmount;
    private String payAmount;

    public String getBillStatus() {
        return billStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getDetailsCnt() {
        return detailsCnt;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPayAmount() {
        return payAmount;
    }
}
