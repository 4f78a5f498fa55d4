package com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetActiveInfoHistoryEntity extends JsonResponse<InPacketgetActiveInfoHistoryBody> {

    private InPacketgetActiveInfoHistoryBody responsebody;

    public InPacketgetActiveInfoHistoryEntity() {
        super(null);
    }

    public InPacketgetActiveInfoHistoryBody getResponsebody() {
        return responsebody;
    }
}
