/*
 * One goods entry in a getGoodsList reply, holding identity, display, price and detail fields as
 * strings.
 */
package com.gallatix.bank.entity.transcode.ejyhgetgoodslist;

public class GoodsListBean {

    private String goodsId;
    private String goodsName;
    private String priceLow;
    private String priceTall;
    private String goodsImgUrl;
    /**
     * Prices are strings, so arithmetic needs parsing first; a malformed value fails at parse
     * time, not when it is set.
     */
    private String goodsPrice;
    private String releasedTime;
    private String detailType;
    private String goodsDetail;
    /**
     * Has a getter but no setter, so it is null unless the field is filled other than through
     * these methods.
     */
    private String tips;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setPriceLow(String priceLow) {
        this.priceLow = priceLow;
    }

    public void setPriceTall(String priceTall) {
        this.priceTall = priceTall;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public void setGoodsImgUrl(String goodsImgUrl) {
        this.goodsImgUrl = goodsImgUrl;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setReleasedTime(String releasedTime) {
        this.releasedTime = releasedTime;
    }

    /**
     * Returned exactly as stored; this class does not check it against goodsDetail or any fixed
     * set of values.
     */
    public String getDetailType() {
        return detailType;
    }

    public void setDetailType(String detailType) {
        this.detailType = detailType;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getTips() {
        return tips;
    }
}
