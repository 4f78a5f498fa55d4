/*
 * One application history row, giving the number, product, status code and description, amount,
 * day interest, apply time, repayment date and remark, all as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhloainhistory;

public class ApplyHisList {

    private String applyNo;
    private String productName;
    private String statusDesc;
    /**
     * status and statusDesc are separate fields, and this class does not derive one from the
     * other.
     */
    private String status;
    /**
     * The amount, interest and dates stay raw strings, with no parsing or format checks.
     */
    private String productAmount;
    private String dayInterest;
    private String applyTime;
    private String repaymentDate;
    private String remark;

    public String getApplyNo() {
        return applyNo;
    }

    public String getProductName() {
        return productName;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public String getDayInterest() {
        return dayInterest;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public String getRemark() {
        return remark;
    }
}
