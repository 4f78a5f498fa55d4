/*
 * Wraps the loan-init reply as JsonResponse<InPacketuseLoanInitBody>; the constructor passes null
 * upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhuseloaninit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketuseLoanInitEntity extends JsonResponse<InPacketuseLoanInitBody> {

    private InPacketuseLoanInitBody responsebody;

    public InPacketuseLoanInitEntity() {
        super(null);
    }

    public InPacketuseLoanInitBody getResponsebody() {
        return responsebody;
    }
}
