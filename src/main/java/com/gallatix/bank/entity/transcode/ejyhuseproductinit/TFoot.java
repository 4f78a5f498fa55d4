/*
 * Holds four read-only text values from the product-init reply: productAmount, status,
 * debitInsterest and repaymentAmount. Any arithmetic on the amounts needs parsing first.
 */
package com.gallatix.bank.entity.transcode.ejyhuseproductinit;

public class TFoot {

    private String productAmount;
    private String status;
    private String debitInsterest;
    private String repaymentAmount;

    public String getProductAmount() {
        return productAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getDebitInsterest() {
        return debitInsterest;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }
}
