/*
 * Request body for the zhimaAuthInfoAuthorize function, carrying the memberCode the caller sets.
 */
package com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketzhimaAuthInfoAuthorizeEntity extends Requestbody {

    /**
     * Final and fixed, so every instance reports the same name through getFunctionName.
     */
    private final String functionName = "zhimaAuthInfoAuthorize";
    private String memberCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
