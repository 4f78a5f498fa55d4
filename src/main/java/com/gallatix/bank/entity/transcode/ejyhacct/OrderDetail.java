/*
 * One read-only statement row in which amount, balance and payTime are strings with no format
 * checked here. balanceType, like every field, stays null unless reflection sets it.
 */
package com.gallatix.bank.entity.transcode.ejyhacct;

public class OrderDetail {

    private String billNo;
    private String payTime;
    private String amount;
    private String desc;
    private String balance;
    private String balanceType;

    public String getBillNo() {
        return billNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public String getBalance() {
        return balance;
    }

    public String getBalanceType() {
        return balanceType;
    }
}
