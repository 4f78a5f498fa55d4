package com.gallatix.bank.entity.transcode.ejyhgetdirection;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetDirectionEntity extends JsonResponse<InPacketgetDirectionBody> {

    private InPacketgetDirectionBody responsebody;

    public InPacketgetDirectionEntity() {
        super(null);
    }

    public InPacketgetDirectionBody getResponsebody() {
        return responsebody;
    }
}
