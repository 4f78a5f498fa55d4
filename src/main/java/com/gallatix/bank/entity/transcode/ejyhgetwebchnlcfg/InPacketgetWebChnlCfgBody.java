/*
 * getWebChnlCfg response body exposing one read-only linkUrl string.
 */
package com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg;

/**
 * getWebChnlCfg 应答报文体
 */
public class InPacketgetWebChnlCfgBody {

    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
