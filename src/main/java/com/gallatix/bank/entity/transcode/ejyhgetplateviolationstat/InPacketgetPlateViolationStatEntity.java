/*
 * Reply wrapper for getPlateViolationStat that passes null to the JsonResponse constructor and
 * returns its own responsebody field, which is null until assigned.
 */
package com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getPlateViolationStat 应答报文
 */
public class InPacketgetPlateViolationStatEntity extends JsonResponse<InPacketgetPlateViolationStatBody> {

    private InPacketgetPlateViolationStatBody responsebody;

    public InPacketgetPlateViolationStatEntity() {
        super(null);
    }

    public InPacketgetPlateViolationStatBody getResponsebody() {
        return responsebody;
    }
}
