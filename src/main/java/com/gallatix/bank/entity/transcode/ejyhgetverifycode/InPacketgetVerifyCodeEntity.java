package com.gallatix.bank.entity.transcode.ejyhgetverifycode;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getVerifyCode 应答报文
 */
public class InPacketgetVerifyCodeEntity extends JsonResponse<InPacketgetVerifyCodeBody> {

    private InPacketgetVerifyCodeBody responsebody;

    public InPacketgetVerifyCodeEntity() {
        super(null);
    }

    public InPacketgetVerifyCodeBody getResponsebody() {
        return responsebody;
    }
}
