/*
 * Response wrapper typed on InPacketcreditRepayInitBody. It passes null to JsonResponse and keeps
 * a separate responsebody field that this class never assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhcreditrepayinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketcreditRepayInitEntity extends JsonResponse<InPacketcreditRepayInitBody> {

    private InPacketcreditRepayInitBody responsebody;

    public InPacketcreditRepayInitEntity() {
        super(null);
    }

    public InPacketcreditRepayInitBody getResponsebody() {
        return responsebody;
    }
}
