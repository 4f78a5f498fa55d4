/*
 * Serializable data holder for one order: contact details, plate and member codes, status, order
 * number, item count and total amount. It also holds a list of DetailListBean entries, each
 * describing one violation with its fees, points, region, locality, time and processing status.
 * Every setter stores its argument unchanged and every getter returns it. Nothing here validates,
 * converts or computes values.
 */
package com.gallatix.bank.entity.transcode.ejyhgetorderinf;

import java.io.Serializable;
import java.util.List;

/**
 * For a serialized instance to include detailList, the list and each of its elements must be
 * serializable as well; the nested class also implements Serializable, so its entries can be
 * written.
 */
public class InPacketgetOrderInfBody implements Serializable {

    private String payerDesc;
    private String concatName;
    /**
     * Primitive int, so an unset total reads as 0 rather than null, and a real value of 0 cannot
     * be told apart from a missing one.
     */
    private int totalAmount;
    private String plateNumber;
    private String memberCode;
    /**
     * A long rather than an int, so identifiers beyond 2147483647 fit. The same field also appears
     * on each DetailListBean, and nothing here keeps the two in step.
     */
    private long licencePlateId;
    private String createTime;
    private String finishDateDesc;
    /**
     * Numeric status code stored as given; this class attaches no meaning to particular values.
     */
    private int orderStatus;
    private long orderNo;
    private String concatMobile;
    /**
     * Set independently of detailList, and no code here checks it against the list size, so an
     * order with three details may still report any count.
     */
    private int itemCount;
    /**
     * Held by reference and returned as the same list, so edits made through the getter change
     * this object; it is null until set.
     */
    private List<DetailListBean> detailList;

    public String getPayerDesc() {
        return payerDesc;
    }

    public void setPayerDesc(String payerDesc) {
        this.payerDesc = payerDesc;
    }

    public String getConcatName() {
        return concatName;
    }

    public void setConcatName(String concatName) {
        this.concatName = concatName;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public long getLicencePlateId() {
        return licencePlateId;
    }

    public void setLicencePlateId(long licencePlateId) {
        this.licencePlateId = licencePlateId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFinishDateDesc() {
        return finishDateDesc;
    }

    public void setFinishDateDesc(String finishDateDesc) {
        this.finishDateDesc = finishDateDesc;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public long getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(long orderNo) {
        this.orderNo = orderNo;
    }

    public String getConcatMobile() {
        return concatMobile;
    }

    public void setConcatMobile(String concatMobile) {
        this.concatMobile = concatMobile;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * A static nested class, so entries can be created and serialized without an enclosing order
     * instance.
     */
    public static class DetailListBean implements Serializable {

        /**
         * The fee and penalty fields are ints that default to 0, so a detail whose fees were never
         * set reports zero rather than missing values.
         */
        private int serviceFee;
        private long licencePlateId;
        private int deductionPoints;
        private String regionName;
        private long violationDetailId;
        private String locality;
        private int forfeit;
        private int lateFee;
        private String violationDesc;
        /**
         * Kept as a raw string with no parsing, so the time format is whatever the sender
         * supplies.
         */
        private String triggeringTime;
        /**
         * Numeric code paired with processDesc; the two are set separately, and nothing here keeps
         * the description consistent with the code.
         */
        private int processStatus;
        private String processDesc;
        private String archiveId;

        public int getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(int serviceFee) {
            this.serviceFee = serviceFee;
        }

        public long getLicencePlateId() {
            return licencePlateId;
        }

        public void setLicencePlateId(long licencePlateId) {
            this.licencePlateId = licencePlateId;
        }

        public int getDeductionPoints() {
            return deductionPoints;
        }

        public void setDeductionPoints(int deductionPoints) {
            this.deductionPoints = deductionPoints;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public long getViolationDetailId() {
            return violationDetailId;
        }

        public void setViolationDetailId(long violationDetailId) {
            this.violationDetailId = violationDetailId;
        }

        public String getLocality() {
            return locality;
        }

        public void setLocality(String locality) {
            this.locality = locality;
        }

        public int getForfeit() {
            return forfeit;
        }

        public void setForfeit(int forfeit) {
            this.forfeit = forfeit;
        }

        public int getLateFee() {
            return lateFee;
        }

        public void setLateFee(int lateFee) {
            this.lateFee = lateFee;
        }

        public String getViolationDesc() {
            return violationDesc;
        }

        public void setViolationDesc(String violationDesc) {
            this.violationDesc = violationDesc;
        }

        public String getTriggeringTime() {
            return triggeringTime;
        }

        public void setTriggeringTime(String triggeringTime) {
            this.triggeringTime = triggeringTime;
        }

        public int getProcessStatus() {
            return processStatus;
        }

        public void setProcessStatus(int processStatus) {
            this.processStatus = processStatus;
        }

        public String getProcessDesc() {
            return processDesc;
        }

        public void setProcessDesc(String processDesc) {
            this.processDesc = processDesc;
        }

        public String getArchiveId() {
            return archiveId;
        }

        public void setArchiveId(String archiveId) {
            this.archiveId = archiveId;
        }
    }
}
