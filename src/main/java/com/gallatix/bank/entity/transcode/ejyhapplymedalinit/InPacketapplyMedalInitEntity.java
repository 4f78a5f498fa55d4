/*
 * Response wrapper typed to InPacketapplyMedalInitBody; the constructor passes null upward and
 * getResponsebody returns the local field.
 */
package com.gallatix.bank.entity.transcode.ejyhapplymedalinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapplyMedalInitEntity extends JsonResponse<InPacketapplyMedalInitBody> {

    private InPacketapplyMedalInitBody responsebody;

    public InPacketapplyMedalInitEntity() {
        super(null);
    }

    public InPacketapplyMedalInitBody getResponsebody() {
        return responsebody;
    }
}
