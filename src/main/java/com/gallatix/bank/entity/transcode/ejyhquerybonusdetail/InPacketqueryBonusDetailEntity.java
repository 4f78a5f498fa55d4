/*
 * Response wrapper typed to InPacketqueryBonusDetailBody; its getter returns this class's own
 * responsebody field rather than data from JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonusdetail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketqueryBonusDetailEntity extends JsonResponse<InPacketqueryBonusDetailBody> {

    private InPacketqueryBonusDetailBody responsebody;

    public InPacketqueryBonusDetailEntity() {
        super(null);
    }

    public InPacketqueryBonusDetailBody getResponsebody() {
        return responsebody;
    }
}
