/*
 * Reply wrapper for getLimitAmountNew that passes null to the JsonResponse constructor and returns
 * its own typed responsebody field, which is null until assigned.
 */
package com.gallatix.bank.entity.transcode.ejyhgetlimitamountnew;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getLimitAmountNew 应答报文
 */
public class InPacketgetLimitAmountNewEntity extends JsonResponse<InPacketgetLimitAmountNewBody> {

    private InPacketgetLimitAmountNewBody responsebody;

    public InPacketgetLimitAmountNewEntity() {
        super(null);
    }

    public InPacketgetLimitAmountNewBody getResponsebody() {
        return responsebody;
    }
}
