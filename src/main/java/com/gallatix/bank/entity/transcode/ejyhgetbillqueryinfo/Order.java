/*
 * One bill row with amount, status description, order description, creation time and bill number.
 * All are strings, so amounts and times reach callers unparsed and any sorting or summing must
 * convert them first.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo;

public class Order {

    private String orderAmount;
    private String billStatusDesc;
    private String orderDesc;
    private String createTime;
    private String billNo;

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getBillStatusDesc() {
        return billStatusDesc;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getBillNo() {
        return billNo;
    }
}
