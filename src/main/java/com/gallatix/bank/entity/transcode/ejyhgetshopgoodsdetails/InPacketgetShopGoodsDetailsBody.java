package com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails;

public class InPacketgetShopGoodsDetailsBody {

    private String goodsList;

    public String getGoodsList() {
        return goodsList;
    }
}
