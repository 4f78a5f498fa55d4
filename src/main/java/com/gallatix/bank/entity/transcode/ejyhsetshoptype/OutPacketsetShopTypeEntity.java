package com.gallatix.bank.entity.transcode.ejyhsetshoptype;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetShopTypeEntity extends Requestbody {

    private final String functionName = "setShopType";
    private String loginId;
    private String shopType;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
