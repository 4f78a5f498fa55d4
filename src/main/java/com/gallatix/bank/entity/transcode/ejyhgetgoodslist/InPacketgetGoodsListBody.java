package com.gallatix.bank.entity.transcode.ejyhgetgoodslist;

public class InPacketgetGoodsListBody {

    private String goodsList;

    public String getGoodsList() {
        return goodsList;
    }
}
