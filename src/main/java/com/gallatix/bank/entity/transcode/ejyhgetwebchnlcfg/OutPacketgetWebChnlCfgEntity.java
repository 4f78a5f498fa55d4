package com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketgetWebChnlCfgEntity extends Requestbody {

    private String platfmType;
    private String channelId;
    private final String functionName = "getWebChnlCfg";

    public void setPlatfmType(String platfmType) {
        this.platfmType = platfmType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
