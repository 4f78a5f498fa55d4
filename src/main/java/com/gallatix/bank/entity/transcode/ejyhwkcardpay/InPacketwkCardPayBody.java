/*
 * Holds the msg and result text from the wkCardPay reply; both are read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhwkcardpay;

public class InPacketwkCardPayBody {

    private String msg;
    private String result;

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }
}
