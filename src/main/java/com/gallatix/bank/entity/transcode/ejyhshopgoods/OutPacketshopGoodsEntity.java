/*
 * Request packet for "shopGoods" carrying loginID, goodsId and totalPrice.
 */
package com.gallatix.bank.entity.transcode.ejyhshopgoods;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketshopGoodsEntity extends Requestbody {

    private final String functionName = "shopGoods";
    private String loginID;
    private String goodsId;
    /**
     * totalPrice is text passed on exactly as set; nothing here parses it as a number or checks it
     * against goodsId.
     */
    private String totalPrice;

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
