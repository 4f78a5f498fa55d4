package com.gallatix.bank.entity.transcode.ejyhsetemail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetEmailEntity extends JsonResponse<Object> {

    private Object responsebody;

    public InPacketsetEmailEntity() {
        super(null);
    }

    public Object getResponsebody() {
        return responsebody;
    }
}
