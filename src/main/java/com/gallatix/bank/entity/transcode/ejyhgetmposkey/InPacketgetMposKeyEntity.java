package com.gallatix.bank.entity.transcode.ejyhgetmposkey;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetMposKeyEntity extends JsonResponse<InPacketgetMposKeyBody> {

    private InPacketgetMposKeyBody responsebody;

    public InPacketgetMposKeyEntity() {
        super(null);
    }

    public InPacketgetMposKeyBody getResponsebody() {
        return responsebody;
    }
}
