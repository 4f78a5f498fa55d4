/*
 * Holds two lists, one of TransTypeBean and one of TransRecordBean, together with
 * totalTransAmount, totalCount and totalPage as strings. The accessors only store and return
 * values, so the totals are not derived from the list sizes and may disagree with them.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransrecord;

import java.util.List;

public class InPacketwkTransRecordBody {
    private List<TransTypeBean> transTypeList;
    private String totalTransAmount;

    public String getTotalTransAmount() {
        return totalTransAmount;
    }

    public void setTotalTransAmount(String totalTransAmount) {
        this.totalTransAmount = totalTransAmount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    private String totalCount;
    private String totalPage;
    public List<TransTypeBean> getTransTypeList() {
        return transTypeList;
    }

    public void setTransTypeList(List<TransTypeBean> transTypeList) {
        this.transTypeList = transTypeList;
    }

    public List<TransRecordBean> getTransRecordList() {
        return transRecordList;
    }

    public void setTransRecordList(List<TransRecordBean> transRecordList) {
        this.transRecordList = transRecordList;
    }

    /**
     * transRecordList is declared last, after its accessors, which Java permits since field order
     * does not affect method access.
     */
    private List<TransRecordBean> transRecordList;


}
