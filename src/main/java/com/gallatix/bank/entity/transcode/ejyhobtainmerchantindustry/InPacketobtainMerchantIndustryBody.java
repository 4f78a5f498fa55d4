/*
 * Reply body for the merchant-industry lookup: a list of id and name pairs in the nested
 * IndustryDtosBean, plus the industryOrBusiness string sent alongside it.
 */
package com.gallatix.bank.entity.transcode.ejyhobtainmerchantindustry;

import java.util.List;

public class InPacketobtainMerchantIndustryBody {

    private List<IndustryDtosBean> industryDtos;
    private String industryOrBusiness;

    /**
     * Static nested class, so instances can be created without an enclosing body object.
     */
    public static class IndustryDtosBean {
        private String industryId;
        private String industryName;

        public String getIndustryId() {
            return industryId;
        }

        public String getIndustryName() {
            return industryName;
        }
    }

    public List<IndustryDtosBean> getIndustryDtos() {
        return industryDtos;
    }

    public String getIndustryOrBusiness() {
        return industryOrBusiness;
    }
}
