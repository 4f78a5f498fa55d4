/*
 * Request body for the getBonusSub call, filled through setters only; nothing but the call name
 * can be read back. getFunctionName returns a fixed string that does not depend on which fields
 * were set.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbonussub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getBonusSub 请求报文
 */
public class OutPacketgetBonusSubEntity extends Requestbody {

    private String amount;
    private String bonusCount;
    private String totalAmount;
    private String remark;
    private String bonusType;
    private String payPwd;
    private String loginID;
    /**
     * Final and set from a literal, so every instance reports the same call name and no setter can
     * change it.
     */
    private final String functionName = "getBonusSub";

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBonusCount(String bonusCount) {
        this.bonusCount = bonusCount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBonusType(String bonusType) {
        this.bonusType = bonusType;
    }

    public void setPayPwd(String payPwd) {
        this.payPwd = payPwd;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    /**
     * Returns the constant above even when no other field has been set.
     */
    @Override
    public String getFunctionName() {
        return functionName;
    }
}
