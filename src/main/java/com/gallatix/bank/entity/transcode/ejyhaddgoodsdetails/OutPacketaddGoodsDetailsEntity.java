/*
 * Request body for addGoodsDetails holding a list of Good items and a login ID.
 */
package com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails;

import com.gallatix.bank.entity.transcode.request.Requestbody;
import java.util.List;

public class OutPacketaddGoodsDetailsEntity extends Requestbody {

    private final String functionName = "addGoodsDetails";
    private List<Good> goodsList;
    private String loginId;

    /**
     * Stores the caller's list itself, so changes made to that list after this call show up in the
     * request.
     */
    public void setGoodsList(List<Good> goodsList) {
        this.goodsList = goodsList;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
