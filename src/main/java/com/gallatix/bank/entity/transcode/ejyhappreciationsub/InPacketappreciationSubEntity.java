/*
 * Response wrapper typed to InPacketappreciationSubBody; the constructor passes null to
 * JsonResponse, and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationsub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketappreciationSubEntity extends JsonResponse<InPacketappreciationSubBody> {

    private InPacketappreciationSubBody responsebody;

    public InPacketappreciationSubEntity() {
        super(null);
    }

    public InPacketappreciationSubBody getResponsebody() {
        return responsebody;
    }
}
