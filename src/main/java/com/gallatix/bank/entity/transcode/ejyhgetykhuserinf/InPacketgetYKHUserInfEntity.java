package com.gallatix.bank.entity.transcode.ejyhgetykhuserinf;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetYKHUserInfEntity extends JsonResponse<InPacketgetYKHUserInfBody> {

    private InPacketgetYKHUserInfBody responsebody;

    public InPacketgetYKHUserInfEntity() {
        super(null);
    }

    public InPacketgetYKHUserInfBody getResponsebody() {
        return responsebody;
    }
}
