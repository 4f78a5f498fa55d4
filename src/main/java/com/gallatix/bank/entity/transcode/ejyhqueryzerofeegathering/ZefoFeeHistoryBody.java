/*
 * One fee history record holding org number, bill amount, type name, creation time, frozen-status
 * description, card number and bill number, all read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering;

public class ZefoFeeHistoryBody {

    private String orgNo;
    private String billAmount;
    private String typeName;
    private String createTime;
    /**
     * Only a description of the frozen status is held here, with no code field beside it.
     */
    private String frozenStatusDesc;
    private String cardNo;
    private String billNo;

    public String getOrgNo() {
        return orgNo;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFrozenStatusDesc() {
        return frozenStatusDesc;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBillNo() {
        return billNo;
    }
}
