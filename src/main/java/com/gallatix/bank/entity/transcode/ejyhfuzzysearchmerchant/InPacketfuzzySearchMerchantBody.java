/*
 * Merchant search response: a list of matches, each with an industry name, merchant ID and
 * merchant name.
 */
package com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant;

import java.util.List;

public class InPacketfuzzySearchMerchantBody {

    private List<SpecificDtosBean> specificDtos;

    /**
     * Returns the held list itself, which is null when the field was never filled.
     */
    public List<SpecificDtosBean> getSpecificDtos() {
        return specificDtos;
    }

    /**
     * Static nested, so entries need no enclosing body instance. All three values are read-only
     * strings.
     */
    public static class SpecificDtosBean {
        private String industryName;
        private String merchantId;
        private String merchantName;

        public String getIndustryName() {
            return industryName;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }
    }
}
