/*
 * Parameterless request for getSupportRegion; the only thing it adds to Requestbody is the
 * function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsupportregion;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getSupportRegion 请求报文
 */
public class OutPacketgetSupportRegionEntity extends Requestbody {

    private final String functionName = "getSupportRegion";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
