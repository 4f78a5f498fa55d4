/*
 * Response body for the violation detail list query, holding a list of DataBean records, one per
 * violation. Each record gives fee and fine amounts, deduction points, status codes, place, time
 * and identifiers. Both classes implement Serializable so a whole list can be serialized together.
 * ViolationDetailBean wraps single DataBean instances taken from this list and adds a choose flag
 * to each.
 */
package com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist;

import java.io.Serializable;
import java.util.List;

/**
 * 查询违章详情列表出参
 */

public class InPacketgetViolationDetailListBody implements Serializable {


    /**
     * Null until set, so a missing list and an empty list are different states that callers must
     * each handle.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing body, and
     * ViolationDetailBean can hold it directly.
     */
    public static class DataBean implements Serializable {

        /**
         * An int flag, not a boolean, and this class treats every int value the same, leaving its
         * meaning to the caller.
         */
        private int canAgencyProcess;
        private int cnlServiceFee;
        private int deductionPoints;
        /**
         * Amounts are primitive ints that default to 0, so a zero amount cannot be told apart from
         * a missing one here.
         */
        private int forfeit;
        private int lateFee;
        /**
         * Identifiers are longs, so values beyond the int range still fit.
         */
        private long licencePlateId;
        private String locality;
        private String processDesc;
        /**
         * A bare int code stored next to processDesc, and this class does nothing to keep the two
         * consistent.
         */
        private int processStatus;
        private String regionName;
        private int serviceFee;
        /**
         * Kept as a String, so no date parsing happens here and its format is whatever was
         * received.
         */
        private String triggeringTime;
        private String violationDesc;
        private long violationDetailId;
        /**
         * Unlike the long identifiers above, archiveId is a String, so it is null rather than 0
         * when absent.
         */
        private String archiveId;


        public int getCanAgencyProcess() {
            return canAgencyProcess;
        }

        public void setCanAgencyProcess(int canAgencyProcess) {
            this.canAgencyProcess = canAgencyProcess;
        }

        public int getCnlServiceFee() {
            return cnlServiceFee;
        }

        public void setCnlServiceFee(int cnlServiceFee) {
            this.cnlServiceFee = cnlServiceFee;
        }

        public int getDeductionPoints() {
            return deductionPoints;
        }

        public void setDeductionPoints(int deductionPoints) {
            this.deductionPoints = deductionPoints;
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

        public long getLicencePlateId() {
            return licencePlateId;
        }

        public void setLicencePlateId(long licencePlateId) {
            this.licencePlateId = licencePlateId;
        }

        public String getLocality() {
            return locality;
        }

        public void setLocality(String locality) {
            this.locality = locality;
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

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public int getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(int serviceFee) {
            this.serviceFee = serviceFee;
        }

        public String getTriggeringTime() {
            return triggeringTime;
        }

        public void setTriggeringTime(String triggeringTime) {
            this.triggeringTime = triggeringTime;
        }

        public String getViolationDesc() {
            return violationDesc;
        }

        public void setViolationDesc(String violationDesc) {
            this.violationDesc = violationDesc;
        }

        public long getViolationDetailId() {
            return violationDetailId;
        }

        public void setViolationDetailId(long violationDetailId) {
            this.violationDetailId = violationDetailId;
        }

        public String getArchiveId() {
            return archiveId;
        }

        public void setArchiveId(String archiveId) {
            this.archiveId = archiveId;
        }
    }
}
