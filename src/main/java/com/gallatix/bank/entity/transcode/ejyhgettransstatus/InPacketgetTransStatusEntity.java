package com.gallatix.bank.entity.transcode.ejyhgettransstatus;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getTransStatus 应答报文
 */
public class InPacketgetTransStatusEntity extends JsonResponse<InPacketgetTransStatusBody> {

    private InPacketgetTransStatusBody responsebody;

    public InPacketgetTransStatusEntity() {
        super(null);
    }

    public InPacketgetTransStatusBody getResponsebody() {
        return responsebody;
    }
}
