/*
 * Pairs one WithDrawListBean with a month title and a month total amount, so a single record can
 * be handled together with its month data outside the nested month structure of
 * InPacketqueryWithDrawListBody.
 */
package com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist;

public class WithDrawListBeanMore {
    private String monthTitle;//月标题，
    private String monthTotalAmt;//月总金额，
    /**
     * Holds a reference to the given record, not a copy, and is null until setBean is called.
     */
    private InPacketqueryWithDrawListBody.MonthRecordListBean.WithDrawListBean bean;

    public InPacketqueryWithDrawListBody.MonthRecordListBean.WithDrawListBean getBean() {
        return bean;
    }

    public void setBean(InPacketqueryWithDrawListBody.MonthRecordListBean.WithDrawListBean bean) {
        this.bean = bean;
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public void setMonthTitle(String monthTitle) {
        this.monthTitle = monthTitle;
    }

    public String getMonthTotalAmt() {
        return monthTotalAmt;
    }

    public void setMonthTotalAmt(String monthTotalAmt) {
        this.monthTotalAmt = monthTotalAmt;
    }



}
