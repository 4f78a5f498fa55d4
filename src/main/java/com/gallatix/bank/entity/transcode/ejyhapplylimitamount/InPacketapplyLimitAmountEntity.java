/*
 * Response wrapper typed to InPacketapplyLimitAmountBody; the constructor passes null to
 * JsonResponse and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhapplylimitamount;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapplyLimitAmountEntity extends JsonResponse<InPacketapplyLimitAmountBody> {

    private InPacketapplyLimitAmountBody responsebody;

    public InPacketapplyLimitAmountEntity() {
        super(null);
    }

    public InPacketapplyLimitAmountBody getResponsebody() {
        return responsebody;
    }
}
