/*
 * Request body for getGoodsList that carries a login ID set by the caller, plus the fixed call
 * name that getFunctionName returns.
 */
package com.gallatix.bank.entity.transcode.ejyhgetgoodslist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getGoodsList 请求报文
 */
public class OutPacketgetGoodsListEntity extends Requestbody {

    private String loginID;
    private final String functionName = "getGoodsList";

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
