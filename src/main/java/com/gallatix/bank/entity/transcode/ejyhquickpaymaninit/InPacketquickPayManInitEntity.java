package com.gallatix.bank.entity.transcode.ejyhquickpaymaninit;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketquickPayManInitBody; its getter returns this class's own
 * responsebody field.
 */
public class InPacketquickPayManInitEntity extends JsonResponse<InPacketquickPayManInitBody> {

    private InPacketquickPayManInitBody responsebody;

    public InPacketquickPayManInitEntity() {
        super(null);
    }

    public InPacketquickPayManInitBody getResponsebody() {
        return responsebody;
    }
}
