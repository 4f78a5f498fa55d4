/*
 * One goods item kept as strings. goodType has a setter but no getter, so it can be set but not
 * read back.
 */
package com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails;

public class Good {

    private String goodId;
    private String goodName;
    /**
     * price is a string, so no rounding or currency check happens here.
     */
    private String price;
    private String goodType;

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getPrice() {
        return price;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public void setGoodType(String goodType) {
        this.goodType = goodType;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
