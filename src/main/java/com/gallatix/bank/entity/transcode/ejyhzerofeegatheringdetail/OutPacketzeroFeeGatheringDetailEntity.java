/*
 * Extends Requestbody with loginID and billNo strings and the fixed function name
 * zeroFeeGatheringDetail; the setters store values unchecked.
 */
package com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 商户订单详情
 */
public class OutPacketzeroFeeGatheringDetailEntity extends Requestbody {

    private String loginID;
    private String billNo;
    /**
     * getFunctionName returns this literal directly, so editing only the field would leave the
     * returned name unchanged.
     */
    private final String functionName = "zeroFeeGatheringDetail";

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
    public String getFunctionName() {
        return "zeroFeeGatheringDetail";
    }
}
