/*
 * Simple card holder with an icon, bank name, user name and card number, filled all at once by its
 * constructor and changeable later through setters.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbanklist;

public class CreditCardTestBean {
    private int icon; //图标
    private String bankName;
    private String useName;
    private String cardNo;

    /**
     * Stores the arguments as given with no null or range checks, so a null name or card number is
     * kept as null.
     */
    public CreditCardTestBean(int icon, String bankName, String useName, String cardNo) {
        this.icon = icon;
        this.bankName = bankName;
        this.useName = useName;
        this.cardNo = cardNo;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
