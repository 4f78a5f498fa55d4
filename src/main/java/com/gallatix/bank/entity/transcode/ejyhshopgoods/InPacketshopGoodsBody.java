/*
 * Body returned for shopGoods: a bill number and an order number, each a string that is null when
 * absent.
 */
package com.gallatix.bank.entity.transcode.ejyhshopgoods;

public class InPacketshopGoodsBody {

    private String billNo;
    private String orderNo;

    public String getBillNo() {
        return billNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
