package com.gallatix.bank.entity.transcode.ejyhobtainmerchantindustry;

import java.util.List;

public class InPacketobtainMerchantIndustryBody {

    private List<IndustryDtosBean> industryDtos;
    private String industryOrBusiness;

    public static class IndustryDtosBean {

    }

    public List<IndustryDtosBean> getIndustryDtos() {
        return industryDtos;
    }

    public String getIndustryOrBusiness() {
        return industryOrBusiness;
    }
}
