/*
 * Holds the goods list of the reply, returned as the stored list itself.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationinit;

import java.util.List;

public class InPacketappreciationInitBody {

    private List<GoodsList> goodsList;

    public List<GoodsList> getGoodsList() {
        return goodsList;
    }
}
