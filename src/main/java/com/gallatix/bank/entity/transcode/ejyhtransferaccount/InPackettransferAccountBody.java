/*
 * Transfer response body with billNo and orderNo strings, the same pair as the repayment body.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccount;

public class InPackettransferAccountBody {

    private String billNo;
    private String orderNo;

    public String getBillNo() {
        return billNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
