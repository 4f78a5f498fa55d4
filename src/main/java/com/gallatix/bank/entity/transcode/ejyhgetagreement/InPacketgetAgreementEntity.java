/*
 * Typed on InPacketgetAgreementBody. It passes null to JsonResponse and keeps its own body field,
 * which this class never assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhgetagreement;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getAgreement 应答报文
 */
public class InPacketgetAgreementEntity extends JsonResponse<InPacketgetAgreementBody> {

    private InPacketgetAgreementBody responsebody;

    public InPacketgetAgreementEntity() {
        super(null);
    }

    public InPacketgetAgreementBody getResponsebody() {
        return responsebody;
    }
}
