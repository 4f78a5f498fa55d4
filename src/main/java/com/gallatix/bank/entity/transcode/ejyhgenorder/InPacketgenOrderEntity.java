/*
 * Typed on InPacketgenOrderBody. It passes null to JsonResponse and holds its own body field,
 * which this class does not assign.
 */
package com.gallatix.bank.entity.transcode.ejyhgenorder;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * genOrder 应答报文
 */
public class InPacketgenOrderEntity extends JsonResponse<InPacketgenOrderBody> {

    private InPacketgenOrderBody responsebody;

    public InPacketgenOrderEntity() {
        super(null);
    }

    public InPacketgenOrderBody getResponsebody() {
        return responsebody;
    }
}
