/*
 * Request body for "fuzzySearchMerchant", carrying city, industry ID and merchant name as search
 * inputs.
 */
package com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketfuzzySearchMerchantEntity extends Requestbody {

    private final String functionName = "fuzzySearchMerchant";
    /**
     * Each input has its own setter. An input that is never set stays null, and no default is
     * filled in.
     */
    private String city;
    private String industryId;
    private String merchantName;

    public void setCity(String city) {
        this.city = city;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
