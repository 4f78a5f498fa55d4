/*
 * Response wrapper typed on the empty InPacketfindPwdByValidBody. It passes null to JsonResponse
 * and leaves its own body field unset.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalid;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketfindPwdByValidEntity extends JsonResponse<InPacketfindPwdByValidBody> {

    private InPacketfindPwdByValidBody responsebody;

    public InPacketfindPwdByValidEntity() {
        super(null);
    }

    public InPacketfindPwdByValidBody getResponsebody() {
        return responsebody;
    }
}
