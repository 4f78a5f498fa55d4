/*
 * Request body for getProtocol carrying a protocol ID and an md5 string, both supplied by the
 * caller. This class computes no digest itself, and getFunctionName returns the constant.
 */
package com.gallatix.bank.entity.transcode.ejyhgetprotocol;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getProtocol 请求报文
 */
public class OutPacketgetProtocolEntity extends Requestbody {

    private String md5;
    private String protocolId;
    private final String functionName = "getProtocol";

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
