/*
 * One entry of the footer list in the productAppInit reply, with a description, a type and a
 * sequence string; the sequence is text, so sorting by it numerically needs parsing first.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

public class ArriveList {

    private String arriveDesc;
    private String arriveType;
    private String arriveSeq;

    public String getArriveDesc() {
        return arriveDesc;
    }

    public void setArriveDesc(String arriveDesc) {
        this.arriveDesc = arriveDesc;
    }

    public String getArriveType() {
        return arriveType;
    }

    public void setArriveType(String arriveType) {
        this.arriveType = arriveType;
    }

    public String getArriveSeq() {
        return arriveSeq;
    }

    public void setArriveSeq(String arriveSeq) {
        this.arriveSeq = arriveSeq;
    }
}
