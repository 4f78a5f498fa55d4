/*
 * Typed on InPacketgetBonusSubBody. It hands null to JsonResponse and exposes its own body field,
 * which nothing in this class sets.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbonussub;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getBonusSub 应答报文
 */
public class InPacketgetBonusSubEntity extends JsonResponse<InPacketgetBonusSubBody> {

    private InPacketgetBonusSubBody responsebody;

    public InPacketgetBonusSubEntity() {
        super(null);
    }

    public InPacketgetBonusSubBody getResponsebody() {
        return responsebody;
    }
}
