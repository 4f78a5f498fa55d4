package com.gallatix.bank.entity.transcode.ejyhgetorderinf;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetOrderInfEntity extends JsonResponse<InPacketgetOrderInfBody> {

    private InPacketgetOrderInfBody responsebody;

    public InPacketgetOrderInfEntity() {
        super(null);
    }

    public InPacketgetOrderInfBody getResponsebody() {
        return responsebody;
    }
}
