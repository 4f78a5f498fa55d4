/*
 * One bank branch with a name and an ID. It implements Serializable without declaring
 * serialVersionUID, so the JVM derives one from the class shape.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist;

import java.io.Serializable;

public class BankBrankList implements Serializable {

    private String bankBranchName;
    private String bankBranchId;

    public String getBankBranchName() {
        return bankBranchName;
    }

    public String getBankBranchId() {
        return bankBranchId;
    }
}
