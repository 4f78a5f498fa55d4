/*
 * Response wrapper typed on the empty InPacketfindPwdByValidInitBody. It hands null to
 * JsonResponse and keeps a body field that nothing in this class assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalidinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketfindPwdByValidInitEntity extends JsonResponse<InPacketfindPwdByValidInitBody> {

    private InPacketfindPwdByValidInitBody responsebody;

    public InPacketfindPwdByValidInitEntity() {
        super(null);
    }

    public InPacketfindPwdByValidInitBody getResponsebody() {
        return responsebody;
    }
}
