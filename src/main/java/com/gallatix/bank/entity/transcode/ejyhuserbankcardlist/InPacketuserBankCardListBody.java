/*
 * Mutable bean holding three text flags and two separate lists of BankCardListEntity, bankCardList
 * and auditBankCardList, with nothing that links or merges the two lists.
 */
package com.gallatix.bank.entity.transcode.ejyhuserbankcardlist;

import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;

import java.util.List;

public class InPacketuserBankCardListBody {



    private String authType;

    private List<BankCardListEntity> bankCardList;

    private String openShortcutFlag;

    private String isSuper;
    private List<BankCardListEntity> auditBankCardList;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this object; it returns null if no list was ever set.
     */
    public List<BankCardListEntity> getBankCardList() {
        return bankCardList;
    }

    public void setBankCardList(List<BankCardListEntity> bankCardList) {
        this.bankCardList = bankCardList;
    }

    public String getOpenShortcutFlag() {
        return openShortcutFlag;
    }

    public void setOpenShortcutFlag(String openShortcutFlag) {
        this.openShortcutFlag = openShortcutFlag;
    }

    public String getIsSuper() {
        return isSuper;
    }

    public void setIsSuper(String isSuper) {
        this.isSuper = isSuper;
    }

    public List<BankCardListEntity> getAuditBankCardList() {
        return auditBankCardList;
    }

    /**
     * Stores the given reference as it is, so passing null clears the field.
     */
    public void setAuditBankCardList(List<BankCardListEntity> auditBankCardList) {
        this.auditBankCardList = auditBankCardList;
    }
}
