/*
 * Response wrapper for medalApply that reuses InPacketapplyMedalInitBody from the
 * ejyhapplymedalinit package as its body type, with null passed to JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalapply;

import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketmedalApplyEntity extends JsonResponse<InPacketapplyMedalInitBody> {

    private InPacketapplyMedalInitBody responsebody;

    public InPacketmedalApplyEntity() {
        super(null);
    }

    public InPacketapplyMedalInitBody getResponsebody() {
        return responsebody;
    }
}
