/*
 * Serializable holder for a single list of TransBankCardListEntity; the getter hands back the
 * stored reference, so edits through it change this object.
 */
package com.gallatix.bank.entity.transcode.ejyhwkpaycardlist;

import java.io.Serializable;
import java.util.List;

public class InPacketwkPayCardListBody implements Serializable{
    private List<TransBankCardListEntity> bankCardList;

    public List<TransBankCardListEntity> getBankCardList() {
        return bankCardList;
    }

    public void setBankCardList(List<TransBankCardListEntity> bankCardList) {
        this.bankCardList = bankCardList;
    }

}
