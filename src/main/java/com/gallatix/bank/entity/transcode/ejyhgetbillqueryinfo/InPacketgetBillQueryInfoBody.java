package com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo;

public class InPacketgetBillQueryInfoBody {

    private String totalPage;
    private String orderDetails;

    public String getTotalPage() {
        return totalPage;
    }

    public String getOrderDetails() {
        return orderDetails;
    }
}
