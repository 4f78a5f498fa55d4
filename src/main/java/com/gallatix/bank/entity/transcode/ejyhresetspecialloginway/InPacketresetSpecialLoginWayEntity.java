package com.gallatix.bank.entity.transcode.ejyhresetspecialloginway;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketresetSpecialLoginWayEntity extends JsonResponse<Object> {

    private Object responsebody;

    public InPacketresetSpecialLoginWayEntity() {
        super(null);
    }

    public Object getResponsebody() {
        return responsebody;
    }
}
