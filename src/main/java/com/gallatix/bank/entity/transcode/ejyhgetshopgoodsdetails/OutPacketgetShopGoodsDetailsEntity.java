/*
 * Request for getShopGoodsDetails carrying a login ID, with getFunctionName supplying the remote
 * function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getShopGoodsDetails 请求报文
 */
public class OutPacketgetShopGoodsDetailsEntity extends Requestbody {

    /**
     * Setter-only; it is null until setLoginId is called.
     */
    private String loginId;
    private final String functionName = "getShopGoodsDetails";

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
