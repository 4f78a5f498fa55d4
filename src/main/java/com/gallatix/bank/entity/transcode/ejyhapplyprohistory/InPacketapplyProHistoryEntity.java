/*
 * Response wrapper typed to InPacketapplyProHistoryBody; its constructor passes null to
 * JsonResponse, and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyprohistory;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapplyProHistoryEntity extends JsonResponse<InPacketapplyProHistoryBody> {

    private InPacketapplyProHistoryBody responsebody;

    public InPacketapplyProHistoryEntity() {
        super(null);
    }

    public InPacketapplyProHistoryBody getResponsebody() {
        return responsebody;
    }
}
