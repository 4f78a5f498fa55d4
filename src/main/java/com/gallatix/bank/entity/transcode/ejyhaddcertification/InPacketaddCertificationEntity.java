/*
 * Typed on the empty InPacketaddCertificationBody. It passes null to JsonResponse and keeps a
 * responsebody field that no code here assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhaddcertification;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddCertificationEntity extends JsonResponse<InPacketaddCertificationBody> {

    private InPacketaddCertificationBody responsebody;

    public InPacketaddCertificationEntity() {
        super(null);
    }

    public InPacketaddCertificationBody getResponsebody() {
        return responsebody;
    }
}
