/*
 * Typed response for getSupportRegion, binding JsonResponse to InPacketgetSupportRegionBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsupportregion;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getSupportRegion 应答报文
 */
public class InPacketgetSupportRegionEntity extends JsonResponse<InPacketgetSupportRegionBody> {

    /**
     * Never assigned in this class and without a setter, so it is null unless set through
     * reflection.
     */
    private InPacketgetSupportRegionBody responsebody;

    public InPacketgetSupportRegionEntity() {
        super(null);
    }

    public InPacketgetSupportRegionBody getResponsebody() {
        return responsebody;
    }
}
