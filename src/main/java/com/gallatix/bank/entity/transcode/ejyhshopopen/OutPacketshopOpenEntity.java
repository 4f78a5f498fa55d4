/*
 * Request packet for "shopOpen" whose only payload is loginId (lower-case d); getFunctionName
 * returns the fixed final name.
 */
package com.gallatix.bank.entity.transcode.ejyhshopopen;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketshopOpenEntity extends Requestbody {

    private final String functionName = "shopOpen";
    private String loginId;

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
