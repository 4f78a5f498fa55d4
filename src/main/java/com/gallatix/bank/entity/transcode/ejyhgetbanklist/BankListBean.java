/*
 * One bank in the bank list: organisation number, name and logo, all strings.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbanklist;

public class BankListBean {

    private String orgNo;
    private String bankName;
    private String bankLogo;

    public String getOrgNo() {
        return orgNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankLogo() {
        return bankLogo;
    }
}
