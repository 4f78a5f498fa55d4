/*
 * Wraps the wkWechatPay reply as JsonResponse<InPacketwkWechatPayBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwkwechatpay;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwkWechatPayEntity extends JsonResponse<InPacketwkWechatPayBody> {

    private InPacketwkWechatPayBody responsebody;

    public InPacketwkWechatPayEntity() {
        super(null);
    }

    public InPacketwkWechatPayBody getResponsebody() {
        return responsebody;
    }
}
