/*
 * Response wrapper typed to InPacketappreciationInitBody; the constructor passes null to
 * JsonResponse, and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketappreciationInitEntity extends JsonResponse<InPacketappreciationInitBody> {

    private InPacketappreciationInitBody responsebody;

    public InPacketappreciationInitEntity() {
        super(null);
    }

    public InPacketappreciationInitBody getResponsebody() {
        return responsebody;
    }
}
