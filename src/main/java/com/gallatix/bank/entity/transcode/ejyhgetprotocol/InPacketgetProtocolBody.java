/*
 * Reply body for getProtocol holding the protocol text, its number and a version string, each
 * read-only and null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhgetprotocol;

/**
 * getProtocol 应答报文体
 */
public class InPacketgetProtocolBody {

    private String content;
    private String pNo;
    private String version;

    public String getContent() {
        return content;
    }

    public String getpNo() {
        return pNo;
    }

    public String getVersion() {
        return version;
    }
}
