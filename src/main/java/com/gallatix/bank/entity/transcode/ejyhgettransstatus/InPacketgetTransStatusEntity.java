package com.gallatix.bank.entity.transcode.ejyhgettransstatus;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetTransStatusEntity extends JsonResponse<InPacketgetTransStatusBody> {

    private InPacketgetTransStatusBody responsebody;

    public InPacketgetTransStatusEntity() {
        super(null);
    }

    public InPacketgetTransStatusBody getResponsebody() {
        return responsebody;
    }
}
