/*
 * getVerifyCode response over the raw JsonResponse type, keeping its body untyped.
 */
package com.gallatix.bank.entity.transcode.ejyhgetverifycode;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getVerifyCode 应答报文。调用方只把报文体整体转成 JSON 打日志，不读其中字段，故不定义报文体类
 */
public class InPacketgetVerifyCodeEntity extends JsonResponse {

    /**
     * Declared as Object, so no field structure is imposed; it is null unless set through
     * reflection.
     */
    private Object responsebody;

    public InPacketgetVerifyCodeEntity() {
        super(null);
    }

    public Object getResponsebody() {
        return responsebody;
    }
}
