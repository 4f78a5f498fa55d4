/*
 * Response wrapper typed on the empty InPacketfindPwdByEmailBody. It passes null to JsonResponse,
 * and its body field is never assigned here.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyemail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketfindPwdByEmailEntity extends JsonResponse<InPacketfindPwdByEmailBody> {

    private InPacketfindPwdByEmailBody responsebody;

    public InPacketfindPwdByEmailEntity() {
        super(null);
    }

    public InPacketfindPwdByEmailBody getResponsebody() {
        return responsebody;
    }
}
