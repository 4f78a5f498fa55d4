/*
 * Typed response for getVerifyCodeByCard, binding JsonResponse to InPacketgetVerifyCodeByCardBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetverifycodebycard;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getVerifyCodeByCard 应答报文
 */
public class InPacketgetVerifyCodeByCardEntity extends JsonResponse<InPacketgetVerifyCodeByCardBody> {

    /**
     * No setter and no assignment in this class, so it remains null unless set through reflection.
     */
    private InPacketgetVerifyCodeByCardBody responsebody;

    public InPacketgetVerifyCodeByCardEntity() {
        super(null);
    }

    public InPacketgetVerifyCodeByCardBody getResponsebody() {
        return responsebody;
    }
}
