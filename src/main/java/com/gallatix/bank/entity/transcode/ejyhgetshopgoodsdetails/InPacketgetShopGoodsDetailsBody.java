/*
 * getShopGoodsDetails response body holding a list of Good items from ejyhaddgoodsdetails.
 */
package com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails;

import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;

import java.util.List;

/**
 * getShopGoodsDetails 应答报文体
 */
public class InPacketgetShopGoodsDetailsBody {

    private List<Good> goodsList;

    /**
     * Hands out the stored list itself, not a copy, and it may be null.
     */
    public List<Good> getGoodsList() {
        return goodsList;
    }
}
