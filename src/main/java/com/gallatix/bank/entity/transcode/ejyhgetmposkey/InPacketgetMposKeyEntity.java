/*
 * Reply wrapper for getMposKey that passes null to the JsonResponse constructor and returns its
 * own responsebody field as is.
 */
package com.gallatix.bank.entity.transcode.ejyhgetmposkey;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getMposKey 应答报文
 */
public class InPacketgetMposKeyEntity extends JsonResponse<InPacketgetMposKeyBody> {

    private InPacketgetMposKeyBody responsebody;

    public InPacketgetMposKeyEntity() {
        super(null);
    }

    public InPacketgetMposKeyBody getResponsebody() {
        return responsebody;
    }
}
