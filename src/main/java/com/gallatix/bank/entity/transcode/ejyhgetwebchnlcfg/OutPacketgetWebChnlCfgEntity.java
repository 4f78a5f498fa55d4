/*
 * Request for getWebChnlCfg identifying the platform type, channel and member code, with
 * getFunctionName naming the remote function.
 */
package com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * getWebChnlCfg 请求报文
 */
public class OutPacketgetWebChnlCfgEntity extends Requestbody {

    /**
     * Setter-only strings with no validation; each setter overwrites the previous value, and any
     * field left unset remains null.
     */
    private String platfmType;
    private String channelId;
    private String memberCode;
    private final String functionName = "getWebChnlCfg";

    public void setPlatfmType(String platfmType) {
        this.platfmType = platfmType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
