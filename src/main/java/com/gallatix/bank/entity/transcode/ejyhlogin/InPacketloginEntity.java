/*
 * Login response wrapper typed on InPacketloginBody; it passes null to JsonResponse and reads the
 * body from its own field, which no code here sets.
 */
package com.gallatix.bank.entity.transcode.ejyhlogin;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketloginEntity extends JsonResponse<InPacketloginBody> {

    private InPacketloginBody responsebody;

    public InPacketloginEntity() {
        super(null);
    }

    public InPacketloginBody getResponsebody() {
        return responsebody;
    }
}
