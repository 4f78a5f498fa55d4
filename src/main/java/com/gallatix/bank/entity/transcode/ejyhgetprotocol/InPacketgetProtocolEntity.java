/*
 * Reply wrapper for getProtocol that passes null to the JsonResponse constructor and returns its
 * own responsebody field as is.
 */
package com.gallatix.bank.entity.transcode.ejyhgetprotocol;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getProtocol 应答报文
 */
public class InPacketgetProtocolEntity extends JsonResponse<InPacketgetProtocolBody> {

    private InPacketgetProtocolBody responsebody;

    public InPacketgetProtocolEntity() {
        super(null);
    }

    public InPacketgetProtocolBody getResponsebody() {
        return responsebody;
    }
}
