/*
 * Typed on InPacketacctBody, passes null upward, and keeps its own responsebody field with only a
 * getter.
 */
package com.gallatix.bank.entity.transcode.ejyhacct;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketacctEntity extends JsonResponse<InPacketacctBody> {

    private InPacketacctBody responsebody;

    public InPacketacctEntity() {
        super(null);
    }

    public InPacketacctBody getResponsebody() {
        return responsebody;
    }
}
