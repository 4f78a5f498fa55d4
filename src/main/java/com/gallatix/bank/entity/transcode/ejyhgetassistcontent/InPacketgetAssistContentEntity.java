/*
 * Typed on InPacketgetAssistContentBody. It passes null to JsonResponse and holds a separate
 * responsebody field, which nothing in this class fills.
 */
package com.gallatix.bank.entity.transcode.ejyhgetassistcontent;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getAssistContent 应答报文
 */
public class InPacketgetAssistContentEntity extends JsonResponse<InPacketgetAssistContentBody> {

    private InPacketgetAssistContentBody responsebody;

    public InPacketgetAssistContentEntity() {
        super(null);
    }

    public InPacketgetAssistContentBody getResponsebody() {
        return responsebody;
    }
}
