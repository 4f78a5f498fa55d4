/*
 * Parameterless request for loadServerInfoMap; it contributes only the fixed function name to
 * Requestbody.
 */
package com.gallatix.bank.entity.transcode.ejyhloadserverinfomap;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketloadServerInfoMapEntity extends Requestbody {

    private final String functionName = "loadServerInfoMap";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
