/*
 * Typed response for getYKHUserInf, binding JsonResponse to InPacketgetYKHUserInfBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetykhuserinf;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getYKHUserInf 应答报文
 */
public class InPacketgetYKHUserInfEntity extends JsonResponse<InPacketgetYKHUserInfBody> {

    /**
     * Never assigned in this class and without a setter, so it is null unless set through
     * reflection.
     */
    private InPacketgetYKHUserInfBody responsebody;

    public InPacketgetYKHUserInfEntity() {
        super(null);
    }

    public InPacketgetYKHUserInfBody getResponsebody() {
        return responsebody;
    }
}
