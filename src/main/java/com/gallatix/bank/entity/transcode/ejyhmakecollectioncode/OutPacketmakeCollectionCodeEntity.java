/*
 * Request for makeCollectionCode that carries only a member code, set through its setter;
 * getFunctionName returns the fixed name makeCollectionCode.
 */
package com.gallatix.bank.entity.transcode.ejyhmakecollectioncode;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketmakeCollectionCodeEntity extends Requestbody {

    private final String functionName = "makeCollectionCode";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
