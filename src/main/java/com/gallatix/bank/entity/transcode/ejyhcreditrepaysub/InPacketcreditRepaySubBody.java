/*
 * Response body of the repayment submission, holding only the bill number.
 */
package com.gallatix.bank.entity.transcode.ejyhcreditrepaysub;

public class InPacketcreditRepaySubBody {

    private String billNo;

    public String getBillNo() {
        return billNo;
    }
}
