/*
 * Request for getTransStatus carrying one transaction code, with getFunctionName naming the remote
 * function.
 */
package com.gallatix.bank.entity.transcode.ejyhgettransstatus;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getTransStatus 请求报文
 */
public class OutPacketgetTransStatusEntity extends Requestbody {

    /**
     * Setter-only; it stays null if setTransCode is never called.
     */
    private String transCode;
    private final String functionName = "getTransStatus";

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
