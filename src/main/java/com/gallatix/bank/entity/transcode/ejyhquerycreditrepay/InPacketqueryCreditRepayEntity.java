package com.gallatix.bank.entity.transcode.ejyhquerycreditrepay;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryCreditRepayBody; getResponsebody returns this class's own
 * field, and the constructor hands null to JsonResponse.
 */
public class InPacketqueryCreditRepayEntity extends JsonResponse<InPacketqueryCreditRepayBody> {

    private InPacketqueryCreditRepayBody responsebody;

    public InPacketqueryCreditRepayEntity() {
        super(null);
    }

    public InPacketqueryCreditRepayBody getResponsebody() {
        return responsebody;
    }
}
