/*
 * Response wrapper typed to InPacketbonusRechargeInitBody; the constructor passes null to
 * JsonResponse, and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhbonusrechargeinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbonusRechargeInitEntity extends JsonResponse<InPacketbonusRechargeInitBody> {

    private InPacketbonusRechargeInitBody responsebody;

    public InPacketbonusRechargeInitEntity() {
        super(null);
    }

    public InPacketbonusRechargeInitBody getResponsebody() {
        return responsebody;
    }
}
