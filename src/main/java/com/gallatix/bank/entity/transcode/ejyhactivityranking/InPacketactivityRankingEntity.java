/*
 * Typed on InPacketactivityRankingBody. The constructor hands null to JsonResponse, and the getter
 * returns a private responsebody that nothing here writes.
 */
package com.gallatix.bank.entity.transcode.ejyhactivityranking;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketactivityRankingEntity extends JsonResponse<InPacketactivityRankingBody> {

    private InPacketactivityRankingBody responsebody;

    public InPacketactivityRankingEntity() {
        super(null);
    }

    public InPacketactivityRankingBody getResponsebody() {
        return responsebody;
    }
}
