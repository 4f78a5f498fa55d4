package com.gallatix.bank.entity.transcode.ejyhgrabbonussub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgrabBonusSubEntity extends JsonResponse<InPacketgrabBonusSubBody> {

    private InPacketgrabBonusSubBody responsebody;

    public InPacketgrabBonusSubEntity() {
        super(null);
    }

    public InPacketgrabBonusSubBody getResponsebody() {
        return responsebody;
    }
}
