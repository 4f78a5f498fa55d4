/*
 * Holder for a single goodsId, which only its setter can change.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationsub;

public class GoodsInfo {

    private String goodsId;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
