/*
 * Response for registration, typed directly to the login body InPacketloginBody, so a register
 * reply has the same shape as a login reply.
 */
package com.gallatix.bank.entity.transcode.ejyhregister;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketregisterEntity extends JsonResponse<InPacketloginBody> {

    private InPacketloginBody responsebody;

    public InPacketregisterEntity() {
        super(null);
    }

    public InPacketloginBody getResponsebody() {
        return responsebody;
    }
}
