/*
 * Typed on InPacketgetActiveInfoBody. It passes null to the JsonResponse constructor and keeps its
 * own body field, left unassigned by this class.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfo;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getActiveInfo 应答报文
 */
public class InPacketgetActiveInfoEntity extends JsonResponse<InPacketgetActiveInfoBody> {

    private InPacketgetActiveInfoBody responsebody;

    public InPacketgetActiveInfoEntity() {
        super(null);
    }

    public InPacketgetActiveInfoBody getResponsebody() {
        return responsebody;
    }
}
