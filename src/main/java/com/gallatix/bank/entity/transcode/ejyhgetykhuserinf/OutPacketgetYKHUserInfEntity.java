/*
 * Request for getYKHUserInf carrying a login ID, with getFunctionName supplying the remote
 * function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetykhuserinf;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getYKHUserInf 请求报文
 */
public class OutPacketgetYKHUserInfEntity extends Requestbody {

    /**
     * Setter-only; it stays null if setLoginId is never called.
     */
    private String loginId;
    private final String functionName = "getYKHUserInf";

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
