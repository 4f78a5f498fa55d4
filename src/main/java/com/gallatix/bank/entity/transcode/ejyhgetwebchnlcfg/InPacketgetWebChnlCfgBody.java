package com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg;

public class InPacketgetWebChnlCfgBody {

    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
