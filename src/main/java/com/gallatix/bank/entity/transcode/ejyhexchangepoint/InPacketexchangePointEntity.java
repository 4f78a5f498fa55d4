/*
 * Response wrapper typed on InPacketexchangePointBody. It hands null to JsonResponse and keeps its
 * own body field, which nothing here assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhexchangepoint;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketexchangePointEntity extends JsonResponse<InPacketexchangePointBody> {

    private InPacketexchangePointBody responsebody;

    public InPacketexchangePointEntity() {
        super(null);
    }

    public InPacketexchangePointBody getResponsebody() {
        return responsebody;
    }
}
