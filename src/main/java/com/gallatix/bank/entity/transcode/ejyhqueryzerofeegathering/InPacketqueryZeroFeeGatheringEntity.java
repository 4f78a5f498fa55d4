package com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryZeroFeeGatheringBody; the constructor passes null to
 * JsonResponse and the getter reads this class's own field.
 */
public class InPacketqueryZeroFeeGatheringEntity extends JsonResponse<InPacketqueryZeroFeeGatheringBody> {

    private InPacketqueryZeroFeeGatheringBody responsebody;

    public InPacketqueryZeroFeeGatheringEntity() {
        super(null);
    }

    public InPacketqueryZeroFeeGatheringBody getResponsebody() {
        return responsebody;
    }
}
