/*
 * Typed response for getUserInfo, binding JsonResponse to InPacketgetUserInfoBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetuserinfo;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getUserInfo 应答报文
 */
public class InPacketgetUserInfoEntity extends JsonResponse<InPacketgetUserInfoBody> {

    /**
     * It has no setter and nothing here assigns it, so it is null unless set through reflection.
     */
    private InPacketgetUserInfoBody responsebody;

    public InPacketgetUserInfoEntity() {
        super(null);
    }

    public InPacketgetUserInfoBody getResponsebody() {
        return responsebody;
    }
}
