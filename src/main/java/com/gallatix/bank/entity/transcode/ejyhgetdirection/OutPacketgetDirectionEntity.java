/*
 * Request body for getDirection that carries one specification string set by the caller;
 * getFunctionName always returns the constant call name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetdirection;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getDirection 请求报文
 */
public class OutPacketgetDirectionEntity extends Requestbody {

    private String specification;
    private final String functionName = "getDirection";

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
