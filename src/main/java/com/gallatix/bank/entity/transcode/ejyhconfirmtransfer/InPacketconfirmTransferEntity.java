/*
 * Response wrapper typed on InPacketconfirmTransferBody. It hands null to the JsonResponse
 * constructor and keeps its own responsebody field. Nothing in this class assigns that field.
 */
package com.gallatix.bank.entity.transcode.ejyhconfirmtransfer;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketconfirmTransferEntity extends JsonResponse<InPacketconfirmTransferBody> {

    private InPacketconfirmTransferBody responsebody;

    public InPacketconfirmTransferEntity() {
        super(null);
    }

    public InPacketconfirmTransferBody getResponsebody() {
        return responsebody;
    }
}
