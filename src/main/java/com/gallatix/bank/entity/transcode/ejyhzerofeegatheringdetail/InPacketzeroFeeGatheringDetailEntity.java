/*
 * Wraps the zero-fee gathering detail reply as JsonResponse<InPacketzeroFeeGatheringDetailBody>;
 * the constructor passes null to JsonResponse and getResponsebody returns this class's own
 * responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketzeroFeeGatheringDetailEntity extends JsonResponse<InPacketzeroFeeGatheringDetailBody> {

    private InPacketzeroFeeGatheringDetailBody responsebody;

    public InPacketzeroFeeGatheringDetailEntity() {
        super(null);
    }

    public InPacketzeroFeeGatheringDetailBody getResponsebody() {
        return responsebody;
    }
}
