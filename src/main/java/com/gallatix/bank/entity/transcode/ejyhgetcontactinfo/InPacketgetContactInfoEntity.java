package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetContactInfoEntity extends JsonResponse<InPacketgetContactInfoBody> {

    private InPacketgetContactInfoBody responsebody;

    public InPacketgetContactInfoEntity() {
        super(null);
    }

    public InPacketgetContactInfoBody getResponsebody() {
        return responsebody;
    }
}
