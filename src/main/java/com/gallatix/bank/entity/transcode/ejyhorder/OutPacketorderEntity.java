/*
 * Request that places an order: the caller sets the totals, currency, merchant number, payer,
 * payee and a list of BillDetails lines, and getFunctionName reports order.
 */
package com.gallatix.bank.entity.transcode.ejyhorder;

import com.gallatix.bank.entity.transcode.request.Requestbody;
import java.util.List;

public class OutPacketorderEntity extends Requestbody {

    private final String functionName = "order";
    private String transType;
    /**
     * totalAmount and payAmount are separate strings; nothing here ties them to each other or to
     * the sum of the bill lines.
     */
    private String totalAmount;
    private String payAmount;
    private String billCurrency;
    private List<BillDetails> billDetails;
    private String mchtNo;
    private String payer;
    private String payee;

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setBillCurrency(String billCurrency) {
        this.billCurrency = billCurrency;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * up in this request.
     */
    public void setBillDetails(List<BillDetails> billDetails) {
        this.billDetails = billDetails;
    }

    public void setMchtNo(String mchtNo) {
        this.mchtNo = mchtNo;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
