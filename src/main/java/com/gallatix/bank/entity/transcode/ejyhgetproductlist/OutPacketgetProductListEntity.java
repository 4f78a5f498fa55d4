/*
 * Request body for getProductList that carries a login ID set by the caller, plus the fixed call
 * name that getFunctionName returns.
 */
package com.gallatix.bank.entity.transcode.ejyhgetproductlist;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getProductList 请求报文
 */
public class OutPacketgetProductListEntity extends Requestbody {

    private String loginID;
    private final String functionName = "getProductList";

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
