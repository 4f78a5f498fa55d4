/*
 * Reply wrapper for getContactInfo that passes null to the JsonResponse constructor and keeps its
 * own responsebody field. getResponsebody returns that field unchanged, which is null until
 * something assigns it.
 */
package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getContactInfo 应答报文
 */
public class InPacketgetContactInfoEntity extends JsonResponse<InPacketgetContactInfoBody> {

    private InPacketgetContactInfoBody responsebody;

    public InPacketgetContactInfoEntity() {
        super(null);
    }

    public InPacketgetContactInfoBody getResponsebody() {
        return responsebody;
    }
}
