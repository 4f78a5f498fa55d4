package com.gallatix.bank.entity.transcode.ejyhgetnewlyorders;

public class InPacketgetNewlyOrdersBody {

    private String orderDetails;
    private String totalCnt;
    private String totalDetails;
    private String totalAmount;
    private String totalPayAmount;

    public String getOrderDetails() {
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
