/*
 * Read-only record of one limit and its application state: limitName, limit, temporary and
 * remaining amounts, the application's date, amount, end date, description, limitType, applyStatus
 * and an isAuth value.
 */
package com.gallatix.bank.entity.transcode.ejyhapplylimitamountinit;

public class ApplyLimitAmountInitBody {

    /**
     * Every field is a string with only a getter, so amounts and dates reach callers exactly as
     * stored, and each is null until filled; any numeric or date handling must parse them first.
     */
    private String limitName;
    private String limitAmount;
    private String tempAmount;
    private String limitRest;
    private String applyDate;
    private String applyLimitAmount;
    private String endDate;
    private String applyDesc;
    private String limitType;
    private String applyStatus;
    private String isAuth;

    public String getLimitName() {
        return limitName;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public String getTempAmount() {
        return tempAmount;
    }

    public String getLimitRest() {
        return limitRest;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getApplyLimitAmount() {
        return applyLimitAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public String getLimitType() {
        return limitType;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public String getIsAuth() {
        return isAuth;
    }
}
