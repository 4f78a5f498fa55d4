/*
 * Response wrapper typed on InPacketloainHistoryBody, passing null to the JsonResponse
 * constructor.
 */
package com.gallatix.bank.entity.transcode.ejyhloainhistory;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketloainHistoryEntity extends JsonResponse<InPacketloainHistoryBody> {

    /**
     * No setter exists, so only field access fills it.
     */
    private InPacketloainHistoryBody responsebody;

    public InPacketloainHistoryEntity() {
        super(null);
    }

    public InPacketloainHistoryBody getResponsebody() {
        return responsebody;
    }
}
