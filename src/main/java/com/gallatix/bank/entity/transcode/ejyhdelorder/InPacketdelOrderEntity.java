/*
 * Response wrapper typed on InPacketdelOrderBody. It passes null to JsonResponse and keeps a body
 * field this class never sets.
 */
package com.gallatix.bank.entity.transcode.ejyhdelorder;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketdelOrderEntity extends JsonResponse<InPacketdelOrderBody> {

    private InPacketdelOrderBody responsebody;

    public InPacketdelOrderEntity() {
        super(null);
    }

    public InPacketdelOrderBody getResponsebody() {
        return responsebody;
    }
}
