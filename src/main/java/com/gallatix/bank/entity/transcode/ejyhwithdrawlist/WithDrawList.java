/*
 * Holds one withdraw record as read-only strings: typeTitle, withDrawType, withDrawAmount,
 * applyTime, status, statusDesc, withDrawNo, orgNo and withDrawAccount.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawlist;

public class WithDrawList {

    private String typeTitle;
    private String withDrawAmount;
    private String applyTime;
    private String statusDesc;
    private String withDrawType;
    /**
     * status and statusDesc are separate fields, and this class does not keep them consistent with
     * each other.
     */
    private String status;
    private String withDrawNo;
    private String orgNo;
    private String withDrawAccount;

    public String getTypeTitle() {
        return typeTitle;
    }

    /**
     * The amount is text as received, so parse it before any arithmetic or sorting by value.
     */
    public String getWithDrawAmount() {
        return withDrawAmount;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getWithDrawType() {
        return withDrawType;
    }

    public String getStatus() {
        return status;
    }

    public String getWithDrawNo() {
        return withDrawNo;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public String getWithDrawAccount() {
        return withDrawAccount;
    }
}
