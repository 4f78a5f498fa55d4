/*
 * Response wrapper typed to InPacketbonusRechargeSubBody; the constructor passes null to
 * JsonResponse, and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhbonusrechargesub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbonusRechargeSubEntity extends JsonResponse<InPacketbonusRechargeSubBody> {

    private InPacketbonusRechargeSubBody responsebody;

    public InPacketbonusRechargeSubEntity() {
        super(null);
    }

    public InPacketbonusRechargeSubBody getResponsebody() {
        return responsebody;
    }
}
