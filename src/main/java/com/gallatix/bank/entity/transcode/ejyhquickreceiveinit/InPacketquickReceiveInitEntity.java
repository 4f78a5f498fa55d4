package com.gallatix.bank.entity.transcode.ejyhquickreceiveinit;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketquickReceiveInitBody; the constructor passes null to
 * JsonResponse and the getter reads this class's field.
 */
public class InPacketquickReceiveInitEntity extends JsonResponse<InPacketquickReceiveInitBody> {

    private InPacketquickReceiveInitBody responsebody;

    public InPacketquickReceiveInitEntity() {
        super(null);
    }

    public InPacketquickReceiveInitBody getResponsebody() {
        return responsebody;
    }
}
