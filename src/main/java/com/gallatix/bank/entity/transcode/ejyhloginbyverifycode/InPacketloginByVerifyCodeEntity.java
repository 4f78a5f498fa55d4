/*
 * Response wrapper for loginByVerifyCode; it shares InPacketloginBody with the other login
 * responses and hands null to the JsonResponse constructor.
 */
package com.gallatix.bank.entity.transcode.ejyhloginbyverifycode;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketloginByVerifyCodeEntity extends JsonResponse<InPacketloginBody> {

    private InPacketloginBody responsebody;

    public InPacketloginByVerifyCodeEntity() {
        super(null);
    }

    public InPacketloginBody getResponsebody() {
        return responsebody;
    }
}
