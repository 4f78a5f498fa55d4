/*
 * One purchasable item with goodsName, price and goodsId; unlike the other types in this package
 * it also has setters, so instances can be built or changed in code.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationinit;

public class GoodsList {

    private String goodsName;
    /**
     * Price is a plain string; no formatting or numeric parsing happens here, so callers handle
     * both.
     */
    private String price;
    private String goodsId;

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
