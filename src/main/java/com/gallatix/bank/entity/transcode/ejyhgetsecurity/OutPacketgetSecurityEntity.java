/*
 * Request for getSecurity carrying the creation channel; getFunctionName returns the fixed
 * function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsecurity;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getSecurity 请求报文
 */
public class OutPacketgetSecurityEntity extends Requestbody {

    /**
     * Only setCreateChannel writes it, no getter here reads it, and it defaults to null.
     */
    private String createChannel;
    private final String functionName = "getSecurity";

    public void setCreateChannel(String createChannel) {
        this.createChannel = createChannel;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
