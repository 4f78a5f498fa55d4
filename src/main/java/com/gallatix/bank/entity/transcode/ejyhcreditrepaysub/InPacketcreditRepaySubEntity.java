/*
 * Response wrapper typed on InPacketcreditRepaySubBody. It passes null to JsonResponse and holds
 * its own body field, which this class leaves unassigned.
 */
package com.gallatix.bank.entity.transcode.ejyhcreditrepaysub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketcreditRepaySubEntity extends JsonResponse<InPacketcreditRepaySubBody> {

    private InPacketcreditRepaySubBody responsebody;

    public InPacketcreditRepaySubEntity() {
        super(null);
    }

    public InPacketcreditRepaySubBody getResponsebody() {
        return responsebody;
    }
}
