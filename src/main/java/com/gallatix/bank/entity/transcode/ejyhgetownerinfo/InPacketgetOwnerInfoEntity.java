/*
 * Reply wrapper for getOwnerInfo that passes null to the JsonResponse constructor and returns its
 * own responsebody field unchanged.
 */
package com.gallatix.bank.entity.transcode.ejyhgetownerinfo;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getOwnerInfo 应答报文
 */
public class InPacketgetOwnerInfoEntity extends JsonResponse<InPacketgetOwnerInfoBody> {

    private InPacketgetOwnerInfoBody responsebody;

    public InPacketgetOwnerInfoEntity() {
        super(null);
    }

    public InPacketgetOwnerInfoBody getResponsebody() {
        return responsebody;
    }
}
