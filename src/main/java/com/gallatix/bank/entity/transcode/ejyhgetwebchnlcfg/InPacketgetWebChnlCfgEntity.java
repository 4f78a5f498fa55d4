/*
 * Typed response for getWebChnlCfg, binding JsonResponse to InPacketgetWebChnlCfgBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getWebChnlCfg 应答报文
 */
public class InPacketgetWebChnlCfgEntity extends JsonResponse<InPacketgetWebChnlCfgBody> {

    /**
     * It has no setter and no assignment here, so it stays null unless set through reflection.
     */
    private InPacketgetWebChnlCfgBody responsebody;

    public InPacketgetWebChnlCfgEntity() {
        super(null);
    }

    public InPacketgetWebChnlCfgBody getResponsebody() {
        return responsebody;
    }
}
