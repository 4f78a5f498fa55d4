package com.gallatix.bank.entity.transcode.ejyhgetownerinfo;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetOwnerInfoEntity extends JsonResponse<InPacketgetOwnerInfoBody> {

    private InPacketgetOwnerInfoBody responsebody;

    public InPacketgetOwnerInfoEntity() {
        super(null);
    }

    public InPacketgetOwnerInfoBody getResponsebody() {
        return responsebody;
    }
}
