/*
 * Reply wrapper for getNoticeDetails whose body type carries an Orders suffix; it passes null to
 * the JsonResponse constructor and returns its own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnoticedetails;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getNoticeDetails 应答报文
 */
public class InPacketgetNoticeDetailsEntity extends JsonResponse<InPacketgetNoticeDetailsOrdersBody> {

    private InPacketgetNoticeDetailsOrdersBody responsebody;

    public InPacketgetNoticeDetailsEntity() {
        super(null);
    }

    public InPacketgetNoticeDetailsOrdersBody getResponsebody() {
        return responsebody;
    }
}
