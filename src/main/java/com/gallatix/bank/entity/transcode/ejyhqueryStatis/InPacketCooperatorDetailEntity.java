/*
 * Typed reply for the cooperator detail query; the constructor passes null to JsonResponse, and
 * getResponsebody returns the body or null.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryStatis;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketCooperatorDetailEntity extends JsonResponse<InPacketCooperatorDetailBody> {

    private InPacketCooperatorDetailBody responsebody;

    public InPacketCooperatorDetailEntity() {
        super(null);
    }

    public InPacketCooperatorDetailBody getResponsebody() {
        return responsebody;
    }
}
