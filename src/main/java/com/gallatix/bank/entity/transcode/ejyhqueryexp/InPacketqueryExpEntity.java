package com.gallatix.bank.entity.transcode.ejyhqueryexp;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryExpBody; its getter reads this class's own responsebody
 * field.
 */
public class InPacketqueryExpEntity extends JsonResponse<InPacketqueryExpBody> {

    private InPacketqueryExpBody responsebody;

    public InPacketqueryExpEntity() {
        super(null);
    }

    public InPacketqueryExpBody getResponsebody() {
        return responsebody;
    }
}
