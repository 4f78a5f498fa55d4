/*
 * Write-only holder of a single goodsId, with a setter and no getter.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccount;

public class GoodsInfo {

    private String goodsId;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
