/*
 * Typed response for getVipValidityPeriod, binding JsonResponse to
 * InPacketgetVipValidityPeriodBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetvipvalidityperiod;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getVipValidityPeriod 应答报文
 */
public class InPacketgetVipValidityPeriodEntity extends JsonResponse<InPacketgetVipValidityPeriodBody> {

    /**
     * Nothing here assigns it and it has no setter, so it is null unless set through reflection.
     */
    private InPacketgetVipValidityPeriodBody responsebody;

    public InPacketgetVipValidityPeriodEntity() {
        super(null);
    }

    public InPacketgetVipValidityPeriodBody getResponsebody() {
        return responsebody;
    }
}
