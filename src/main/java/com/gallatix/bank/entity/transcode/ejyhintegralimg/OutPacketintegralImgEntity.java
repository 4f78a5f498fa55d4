/*
 * Parameterless request for integralImg; it adds only the fixed function name to Requestbody.
 */
package com.gallatix.bank.entity.transcode.ejyhintegralimg;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketintegralImgEntity extends Requestbody {

    private final String functionName = "integralImg";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
