/*
 * Holds the withdraw-init reply: the bank cards, the withdraw types (each with nested sub-options)
 * and acctBalance as text.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawinit;

import java.io.Serializable;
import java.util.List;

public class InPacketwithDrawInitBody implements Serializable {

    private List<BankCardListEntity> bankCardList;
    private List<WithDrawTypeListEntity> withDrawTypeList;
    private String acctBalance;

    /**
     * Both list getters return the stored references, not copies, and return null when the list
     * was never set.
     */
    public List<BankCardListEntity> getBankCardList() {
        return bankCardList;
    }

    public List<WithDrawTypeListEntity> getWithDrawTypeList() {
        return withDrawTypeList;
    }

    public String getAcctBalance() {
        return acctBalance;
    }
}
