/*
 * Holds the tips text and a payUrl string from the wkWechatPay reply; both are read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhwkwechatpay;

public class InPacketwkWechatPayBody {

    private String tips;
    private String payUrl;

    public String getTips() {
        return tips;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
