package com.gallatix.bank.entity.transcode.ejyhquerytermdredge;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryTermDredgeBody; its getter returns this class's own
 * responsebody field.
 */
public class InPacketqueryTermDredgeEntity extends JsonResponse<InPacketqueryTermDredgeBody> {

    private InPacketqueryTermDredgeBody responsebody;

    public InPacketqueryTermDredgeEntity() {
        super(null);
    }

    public InPacketqueryTermDredgeBody getResponsebody() {
        return responsebody;
    }
}
