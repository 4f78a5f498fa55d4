/*
 * getSecurity response body exposing the MAC key and PIN key strings read-only, with no setters.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsecurity;

/**
 * getSecurity 应答报文体
 */
public class InPacketgetSecurityBody {

    private String macKey;
    private String pinKey;

    public String getMacKey() {
        return macKey;
    }

    public String getPinKey() {
        return pinKey;
    }
}
