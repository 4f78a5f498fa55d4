/*
 * A plain bean for a genOrder body with an amount, contact name and mobile, member code, plate
 * number and id, bill number and item count, each exposed through a bare getter and setter pair.
 * It implements Serializable, so instances can go through Java object serialization, which needs
 * every field to be serializable. All fields here are primitives or String.
 */
package com.gallatix.bank.entity.transcode.ejyhgenorder;

import java.io.Serializable;

/**
 * PackageName : com.gallatix.bank.entity.transcode.ejyhgenorder
 */
public class InPacketgenOrderBody implements Serializable {

    /**
     * Unset numeric fields stay 0 rather than null, so a missing amount or count cannot be told
     * apart from a real zero.
     */
    private int totalAmount;
    private String concatName;
    private String concatMobile;
    private String memberCode;
    private String plateNumber;
    /**
     * A long, unlike the int fields, so ids above 2,147,483,647 fit without overflow.
     */
    private long licencePlateId;
    private String billNo;
    private int itemCount;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getConcatMobile() {
        return concatMobile;
    }

    public void setConcatMobile(String concatMobile) {
        this.concatMobile = concatMobile;
    }

    public String getConcatName() {
        return concatName;
    }

    public void setConcatName(String concatName) {
        this.concatName = concatName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public long getLicencePlateId() {
        return licencePlateId;
    }

    public void setLicencePlateId(long licencePlateId) {
        this.licencePlateId = licencePlateId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }
}
