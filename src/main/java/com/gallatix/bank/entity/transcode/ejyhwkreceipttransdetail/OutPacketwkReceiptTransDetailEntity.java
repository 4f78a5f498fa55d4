/*
 * Extends Requestbody with billNo and memberCode strings and a fixed function name of
 * wkReceiptTransDetail. getFunctionName returns that same literal directly instead of reading the
 * field, so a rename must touch both places.
 */
package com.gallatix.bank.entity.transcode.ejyhwkreceipttransdetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwkReceiptTransDetailEntity extends Requestbody{
    private String billNo;
    private String memberCode;
    private final String functionName = "wkReceiptTransDetail";

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getFunctionName() {
        return "wkReceiptTransDetail";
    }
}
