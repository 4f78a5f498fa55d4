/*
 * Read-only payment result body for mposPayment, covering order, merchant, terminal, card,
 * transaction type, batch, voucher, authorisation and reference numbers, time, amount and
 * signature, all as Strings.
 */
package com.gallatix.bank.entity.transcode.ejyhmpospayment;

import java.io.Serializable;

/**
 * Implements Serializable so the whole body can go through Java serialization; every field is a
 * String, which is itself serializable.
 */
public class InPacketmposPaymentBody implements Serializable {

    private String orderNo;
    private String merchantName;
    private String merchantNo;
    private String terminalId;
    private String cardNo;
    private String transType;
    private String batchNo;
    private String voucherNo;
    private String authNo;
    private String referNo;
    private String dateTime;
    /**
     * The amount is a String, so its units and decimal format come from the response.
     */
    private String amount;
    /**
     * Signature data is held as one String, and its encoding is not set by this class.
     */
    private String cardHolderSignature;

    public String getOrderNo() {
        return orderNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getTransType() {
        return transType;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public String getAuthNo() {
        return authNo;
    }

    public String getReferNo() {
        return referNo;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardHolderSignature() {
        return cardHolderSignature;
    }
}
