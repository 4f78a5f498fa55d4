/*
 * Response wrapper typed to InPacketqueryBonusBody; getResponsebody reads this class's own field,
 * not anything held by JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybonus;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketqueryBonusEntity extends JsonResponse<InPacketqueryBonusBody> {

    private InPacketqueryBonusBody responsebody;

    public InPacketqueryBonusEntity() {
        super(null);
    }

    public InPacketqueryBonusBody getResponsebody() {
        return responsebody;
    }
}
