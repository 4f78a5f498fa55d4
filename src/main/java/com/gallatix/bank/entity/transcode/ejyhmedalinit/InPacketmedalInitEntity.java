/*
 * Response wrapper for medalInit, typed on InPacketmedalInitBody and constructed with null handed
 * to JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketmedalInitEntity extends JsonResponse<InPacketmedalInitBody> {

    private InPacketmedalInitBody responsebody;

    public InPacketmedalInitEntity() {
        super(null);
    }

    public InPacketmedalInitBody getResponsebody() {
        return responsebody;
    }
}
