/*
 * Request body for addCreditCard. cardNo, cardHolder and orgNo can be read back through getters,
 * while type and loginID are write-only.
 */
package com.gallatix.bank.entity.transcode.ejyhaddcreditcard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaddCreditCardEntity extends Requestbody {

    /**
     * Final with an initializer, so every instance reports "addCreditCard".
     */
    private final String functionName = "addCreditCard";
    private String cardNo;
    private String cardHolder;
    private String orgNo;
    /**
     * type is a free-form string that nothing here checks.
     */
    private String type;
    private String loginID;

    public String getCardNo() {
        return cardNo;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
