/*
 * One quick-pay card entry with defFlag, payCardNo, payBankName and payCardSeq, all read-only
 * strings; like DrawCardListBean it is Serializable with only string fields.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import java.io.Serializable;

public class QuickPayCardListBean implements Serializable {

    private String defFlag;
    private String payCardNo;
    private String payBankName;
    private String payCardSeq;

    public String getDefFlag() {
        return defFlag;
    }

    public String getPayCardNo() {
        return payCardNo;
    }

    public String getPayBankName() {
        return payBankName;
    }

    public String getPayCardSeq() {
        return payCardSeq;
    }
}
