/*
 * Response wrapper typed to InPacketapplyAddAmountBody; the constructor passes null to
 * JsonResponse, and getResponsebody returns this class's own responsebody field, which nothing
 * here assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyaddamount;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapplyAddAmountEntity extends JsonResponse<InPacketapplyAddAmountBody> {

    private InPacketapplyAddAmountBody responsebody;

    public InPacketapplyAddAmountEntity() {
        super(null);
    }

    public InPacketapplyAddAmountBody getResponsebody() {
        return responsebody;
    }
}
