/*
 * Typed response for limitApplyHistory, binding JsonResponse to InPacketlimitApplyHistoryBody.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitapplyhistory;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketlimitApplyHistoryEntity extends JsonResponse<InPacketlimitApplyHistoryBody> {

    /**
     * Never assigned in this class and without a setter, so it stays null unless set through
     * reflection.
     */
    private InPacketlimitApplyHistoryBody responsebody;

    public InPacketlimitApplyHistoryEntity() {
        super(null);
    }

    public InPacketlimitApplyHistoryBody getResponsebody() {
        return responsebody;
    }
}
