/*
 * Typed reply for queryActiveCodeDredge, handing null to JsonResponse and exposing the report body
 * through getResponsebody, which is null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryactivecodedredge;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketqueryActiveCodeDredgeEntity extends JsonResponse<InPacketqueryActiveCodeDredgeBody> {

    private InPacketqueryActiveCodeDredgeBody responsebody;

    public InPacketqueryActiveCodeDredgeEntity() {
        super(null);
    }

    public InPacketqueryActiveCodeDredgeBody getResponsebody() {
        return responsebody;
    }
}
