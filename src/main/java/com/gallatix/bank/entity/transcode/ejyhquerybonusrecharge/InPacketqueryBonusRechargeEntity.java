package com.gallatix.bank.entity.transcode.ejyhquerybonusrecharge;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryBonusRechargeBody; the no-argument constructor passes
 * null to JsonResponse, and the getter reads this class's own field.
 */
public class InPacketqueryBonusRechargeEntity extends JsonResponse<InPacketqueryBonusRechargeBody> {

    private InPacketqueryBonusRechargeBody responsebody;

    public InPacketqueryBonusRechargeEntity() {
        super(null);
    }

    public InPacketqueryBonusRechargeBody getResponsebody() {
        return responsebody;
    }
}
