package com.gallatix.bank.entity.transcode.ejyhquerytransferaccount;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryTransferAccountBody; the no-argument constructor passes
 * null upward, and the getter reads this class's field.
 */
public class InPacketqueryTransferAccountEntity extends JsonResponse<InPacketqueryTransferAccountBody> {

    private InPacketqueryTransferAccountBody responsebody;

    public InPacketqueryTransferAccountEntity() {
        super(null);
    }

    public InPacketqueryTransferAccountBody getResponsebody() {
        return responsebody;
    }
}
