/*
 * Typed response for limitAmountHistory, binding JsonResponse to InPacketlimitAmountHistoryBody.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitamounthistory;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketlimitAmountHistoryEntity extends JsonResponse<InPacketlimitAmountHistoryBody> {

    /**
     * It has no setter and no assignment here, so it is null unless set through reflection.
     */
    private InPacketlimitAmountHistoryBody responsebody;

    public InPacketlimitAmountHistoryEntity() {
        super(null);
    }

    public InPacketlimitAmountHistoryBody getResponsebody() {
        return responsebody;
    }
}
