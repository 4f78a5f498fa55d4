/*
 * Response wrapper typed to InPacketapplyQueryBody; the constructor passes null upward, and
 * getResponsebody returns the local field.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyquery;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapplyQueryEntity extends JsonResponse<InPacketapplyQueryBody> {

    private InPacketapplyQueryBody responsebody;

    public InPacketapplyQueryEntity() {
        super(null);
    }

    public InPacketapplyQueryBody getResponsebody() {
        return responsebody;
    }
}
