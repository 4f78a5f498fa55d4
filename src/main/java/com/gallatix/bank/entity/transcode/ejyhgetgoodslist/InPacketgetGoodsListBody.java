/*
 * Reply body for getGoodsList; the getter returns the stored goods list, which is null when
 * absent.
 */
package com.gallatix.bank.entity.transcode.ejyhgetgoodslist;

import java.util.List;

/**
 * getGoodsList 应答报文体
 */
public class InPacketgetGoodsListBody {

    private List<GoodsListBean> goodsList;

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }
}
