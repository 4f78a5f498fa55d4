/*
 * getSupportRegion response body: a list of DataBean entries, each giving a province's short name,
 * full name and ID as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsupportregion;

import java.util.List;

/**
 * getSupportRegion 应答报文体
 */
public class InPacketgetSupportRegionBody {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static nested, so it can be instantiated without an enclosing InPacketgetSupportRegionBody.
     */
    public static class DataBean {

        private String provinceShortName;
        private String provinceName;
        private String provinceId;

        public String getProvinceShortName() {
            return provinceShortName;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getProvinceId() {
            return provinceId;
        }
    }
}
