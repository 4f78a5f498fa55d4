/*
 * Serializable holder for a tips string and two lists, one of TransTypeListBean and one of
 * TransRateListBean rows. The getters return the stored list references, and a list left unset
 * stays null rather than empty, so callers must check before iterating.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit;

import java.io.Serializable;
import java.util.List;

public class InPacketwkTransReceiptInitBody implements Serializable{
    private String tips;
    private List<TransTypeListBean> transTypeList;
    private List<TransRateListBean> transRateList;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<TransTypeListBean> getTransTypeList() {
        return transTypeList;
    }

    public void setTransTypeList(List<TransTypeListBean> transTypeList) {
        this.transTypeList = transTypeList;
    }

    public List<TransRateListBean> getTransRateList() {
        return transRateList;
    }

    public void setTransRateList(List<TransRateListBean> transRateList) {
        this.transRateList = transRateList;
    }
}
