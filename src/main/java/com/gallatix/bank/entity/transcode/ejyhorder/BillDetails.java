/*
 * One product line of an order, with product id, name, unit price, count and line amount all kept
 * as strings. Nothing here checks that the amount equals price times count.
 */
package com.gallatix.bank.entity.transcode.ejyhorder;

import java.io.Serializable;

public class BillDetails implements Serializable {

    private String productAmount;
    private String productId;
    private String price;
    private String count;
    private String productName;

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * productName has no setter, so a line built in code for OutPacketorderEntity cannot carry a
     * name.
     */
    public String getProductName() {
        return productName;
    }
}
