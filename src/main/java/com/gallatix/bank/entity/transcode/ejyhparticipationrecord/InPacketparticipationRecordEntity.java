/*
 * Typed reply for participationRecord; the constructor passes null to JsonResponse, and
 * getResponsebody returns the paged record body, or null when none was filled.
 */
package com.gallatix.bank.entity.transcode.ejyhparticipationrecord;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketparticipationRecordEntity extends JsonResponse<InPacketparticipationRecordBody> {

    private InPacketparticipationRecordBody responsebody;

    public InPacketparticipationRecordEntity() {
        super(null);
    }

    public InPacketparticipationRecordBody getResponsebody() {
        return responsebody;
    }
}
