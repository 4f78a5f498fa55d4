package com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryWithDrawListBody; getResponsebody returns this class's
 * own field, and the constructor hands null to JsonResponse.
 */
public class InPacketqueryWithDrawListEntity extends JsonResponse<InPacketqueryWithDrawListBody> {

    private InPacketqueryWithDrawListBody responsebody;

    public InPacketqueryWithDrawListEntity() {
        super(null);
    }

    public InPacketqueryWithDrawListBody getResponsebody() {
        return responsebody;
    }
}
