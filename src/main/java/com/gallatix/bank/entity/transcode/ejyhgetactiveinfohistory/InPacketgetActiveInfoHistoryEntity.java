/*
 * Typed on InPacketgetActiveInfoHistoryBody. It hands null to JsonResponse and exposes a separate
 * responsebody field, which nothing in this class sets.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getActiveInfoHistory 应答报文
 */
public class InPacketgetActiveInfoHistoryEntity extends JsonResponse<InPacketgetActiveInfoHistoryBody> {

    private InPacketgetActiveInfoHistoryBody responsebody;

    public InPacketgetActiveInfoHistoryEntity() {
        super(null);
    }

    public InPacketgetActiveInfoHistoryBody getResponsebody() {
        return responsebody;
    }
}
