/*
 * Typed on InPacketgetBonusInitBody. It passes null to JsonResponse and keeps its own body field,
 * which this class never assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbonusinit;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getBonusInit 应答报文
 */
public class InPacketgetBonusInitEntity extends JsonResponse<InPacketgetBonusInitBody> {

    private InPacketgetBonusInitBody responsebody;

    public InPacketgetBonusInitEntity() {
        super(null);
    }

    public InPacketgetBonusInitBody getResponsebody() {
        return responsebody;
    }
}
