/*
 * Reply wrapper for getDirection that passes null to the JsonResponse constructor and returns its
 * own responsebody field as is.
 */
package com.gallatix.bank.entity.transcode.ejyhgetdirection;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getDirection 应答报文
 */
public class InPacketgetDirectionEntity extends JsonResponse<InPacketgetDirectionBody> {

    private InPacketgetDirectionBody responsebody;

    public InPacketgetDirectionEntity() {
        super(null);
    }

    public InPacketgetDirectionBody getResponsebody() {
        return responsebody;
    }
}
