/*
 * Reply body for getPlateViolationStat: a first-append flag, an image base URL and a list of
 * per-plate records. Each record holds licence image URLs, plate, last query date, violation
 * figures, a process flag, contact details and vehicle identifiers. Both the body and DataBean
 * implement Serializable, so the whole structure can be written as one object graph, provided the
 * list instance itself is serializable.
 */
package com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat;

import java.io.Serializable;
import java.util.List;

/**
 * getPlateViolationStat 应答报文体
 */
public class InPacketgetPlateViolationStatBody implements Serializable {

    private String isFirstAppend;
    /**
     * Stored apart from the file URLs in each DataBean; this class does not join them.
     */
    private String imageBaseUrl;
    private List<DataBean> data;

    public String getIsFirstAppend() {
        return isFirstAppend;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested type, so it can be created without a body instance; it is Serializable so it
     * can travel with the body.
     */
    public static class DataBean implements Serializable {

        private String dvlicenseFaceFileUrl;
        private String dvlicenseSideFileUrl;
        private String plateNumber;
        private String lastQryDate;
        /**
         * Count, fine and points are strings, so parse them before comparing; as text, "10" sorts
         * before "9".
         */
        private String violationCount;
        private String forfeit;
        private String deductionPoints;
        /**
         * The only int field here: a missing value reads as 0, not null, so 0 cannot be told apart
         * from absent.
         */
        private int processFlag;
        private String concatName;
        private String concatMobile;
        private String vehicleId;
        private String engineNumber;
        private String licencePlateId;

        public String getDvlicenseFaceFileUrl() {
            return dvlicenseFaceFileUrl;
        }

        public String getDvlicenseSideFileUrl() {
            return dvlicenseSideFileUrl;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public String getLastQryDate() {
            return lastQryDate;
        }

        public String getViolationCount() {
            return violationCount;
        }

        public String getForfeit() {
            return forfeit;
        }

        public String getDeductionPoints() {
            return deductionPoints;
        }

        public int getProcessFlag() {
            return processFlag;
        }

        public String getConcatName() {
            return concatName;
        }

        public String getConcatMobile() {
            return concatMobile;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public String getEngineNumber() {
            return engineNumber;
        }

        public String getLicencePlateId() {
            return licencePlateId;
        }
    }
}
