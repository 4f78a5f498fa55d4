package com.gallatix.bank.entity.transcode.ejyhgetverifycode;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetVerifyCodeEntity extends JsonResponse<InPacketgetVerifyCodeBody> {

    private InPacketgetVerifyCodeBody responsebody;

    public InPacketgetVerifyCodeEntity() {
        super(null);
    }

    public InPacketgetVerifyCodeBody getResponsebody() {
        return responsebody;
    }
}
