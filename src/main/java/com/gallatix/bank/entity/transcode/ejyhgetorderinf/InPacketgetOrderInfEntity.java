/*
 * Reply wrapper for getOrderInf that passes null to the JsonResponse constructor and returns its
 * own responsebody field as is.
 */
package com.gallatix.bank.entity.transcode.ejyhgetorderinf;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getOrderInf 应答报文
 */
public class InPacketgetOrderInfEntity extends JsonResponse<InPacketgetOrderInfBody> {

    private InPacketgetOrderInfBody responsebody;

    public InPacketgetOrderInfEntity() {
        super(null);
    }

    public InPacketgetOrderInfBody getResponsebody() {
        return responsebody;
    }
}
