package com.gallatix.bank.entity.transcode.ejyhgetnoticedetails;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetNoticeDetailsEntity extends JsonResponse<InPacketgetNoticeDetailsOrdersBody> {

    private InPacketgetNoticeDetailsOrdersBody responsebody;

    public InPacketgetNoticeDetailsEntity() {
        super(null);
    }

    public InPacketgetNoticeDetailsOrdersBody getResponsebody() {
        return responsebody;
    }
}
