package com.gallatix.bank.entity.transcode.ejyhquerylevel;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryLevelBody; its getter reads this class's own responsebody
 * field.
 */
public class InPacketqueryLevelEntity extends JsonResponse<InPacketqueryLevelBody> {

    private InPacketqueryLevelBody responsebody;

    public InPacketqueryLevelEntity() {
        super(null);
    }

    public InPacketqueryLevelBody getResponsebody() {
        return responsebody;
    }
}
