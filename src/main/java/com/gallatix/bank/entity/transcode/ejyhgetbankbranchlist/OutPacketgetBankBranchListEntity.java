/*
 * Request for "getBankBranchList", narrowed by bank, province and city IDs, each set separately.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getBankBranchList 请求报文
 */
public class OutPacketgetBankBranchListEntity extends Requestbody {

    /**
     * IDs that are never set stay null, because this class supplies no defaults.
     */
    private String bankId;
    private String provinceId;
    private String cityId;
    private final String functionName = "getBankBranchList";

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
