/*
 * Reply wrapper for getNoticeList that passes null to the JsonResponse constructor and returns its
 * own responsebody field unchanged.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnoticelist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getNoticeList 应答报文
 */
public class InPacketgetNoticeListEntity extends JsonResponse<InPacketgetNoticeListOrdersBody> {

    private InPacketgetNoticeListOrdersBody responsebody;

    public InPacketgetNoticeListEntity() {
        super(null);
    }

    public InPacketgetNoticeListOrdersBody getResponsebody() {
        return responsebody;
    }
}
