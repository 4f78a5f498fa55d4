/*
 * Typed response for grabBonusSub, binding JsonResponse to InPacketgrabBonusSubBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgrabbonussub;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * grabBonusSub 应答报文
 */
public class InPacketgrabBonusSubEntity extends JsonResponse<InPacketgrabBonusSubBody> {

    /**
     * No setter and nothing here assigns it, so it is null unless set through reflection.
     */
    private InPacketgrabBonusSubBody responsebody;

    public InPacketgrabBonusSubEntity() {
        super(null);
    }

    public InPacketgrabBonusSubBody getResponsebody() {
        return responsebody;
    }
}
