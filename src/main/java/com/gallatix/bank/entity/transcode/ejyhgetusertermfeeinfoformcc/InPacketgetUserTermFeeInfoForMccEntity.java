/*
 * Typed response for getUserTermFeeInfoForMcc, binding JsonResponse to
 * InPacketgetUserTermFeeInfoForMccBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getUserTermFeeInfoForMcc 应答报文
 */
public class InPacketgetUserTermFeeInfoForMccEntity extends JsonResponse<InPacketgetUserTermFeeInfoForMccBody> {

    /**
     * Nothing in this class assigns it and there is no setter, so it is null unless set through
     * reflection.
     */
    private InPacketgetUserTermFeeInfoForMccBody responsebody;

    public InPacketgetUserTermFeeInfoForMccEntity() {
        super(null);
    }

    public InPacketgetUserTermFeeInfoForMccBody getResponsebody() {
        return responsebody;
    }
}
