/*
 * One draw card entry with defFlag, drawCardNo, drawBankName and drawCardSeq, all read-only
 * strings; being Serializable with only string fields, it can pass through standard Java object
 * serialization.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import java.io.Serializable;

public class DrawCardListBean implements Serializable {

    private String defFlag;
    private String drawCardNo;
    private String drawBankName;
    private String drawCardSeq;

    public String getDefFlag() {
        return defFlag;
    }

    public String getDrawCardNo() {
        return drawCardNo;
    }

    public String getDrawBankName() {
        return drawBankName;
    }

    public String getDrawCardSeq() {
        return drawCardSeq;
    }
}
