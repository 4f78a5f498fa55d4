/*
 * Response wrapper for loginVerify whose body type has no fields, so getResponsebody yields at
 * most an empty object.
 */
package com.gallatix.bank.entity.transcode.ejyhloginverify;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketloginVerifyEntity extends JsonResponse<InPacketloginVerifyBody> {

    private InPacketloginVerifyBody responsebody;

    public InPacketloginVerifyEntity() {
        super(null);
    }

    public InPacketloginVerifyBody getResponsebody() {
        return responsebody;
    }
}
