/*
 * Extends Requestbody with memberCode, billNo and feeType strings, matching
 * OutPacketwkAlipayPayEntity field for field but under the fixed function name wkWechatPay.
 */
package com.gallatix.bank.entity.transcode.ejyhwkwechatpay;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketwkWechatPayEntity extends Requestbody {
    private String memberCode;
    private String billNo;
    private String feeType;
    /**
     * getFunctionName returns this same literal rather than the field, so the two must be kept
     * identical when either is changed.
     */
    private final String functionName = "wkWechatPay";

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }
    public String getFunctionName() {
        return "wkWechatPay";
    }

}
