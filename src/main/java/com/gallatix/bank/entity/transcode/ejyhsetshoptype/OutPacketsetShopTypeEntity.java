/*
 * Request packet for "setShopType" sending loginId, a shopType value and shopTypeName; the two are
 * set separately, so nothing keeps them matched.
 */
package com.gallatix.bank.entity.transcode.ejyhsetshoptype;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetShopTypeEntity extends Requestbody {

    private final String functionName = "setShopType";
    private String loginId;
    private String shopType;
    private String shopTypeName;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public void setShopTypeName(String shopTypeName) {
        this.shopTypeName = shopTypeName;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
