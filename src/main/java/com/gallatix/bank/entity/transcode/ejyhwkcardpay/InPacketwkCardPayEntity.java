/*
 * Wraps the wkCardPay reply as JsonResponse<InPacketwkCardPayBody>; the constructor passes null
 * upward and getResponsebody returns its own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwkcardpay;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwkCardPayEntity extends JsonResponse<InPacketwkCardPayBody> {

    private InPacketwkCardPayBody responsebody;

    public InPacketwkCardPayEntity() {
        super(null);
    }

    public InPacketwkCardPayBody getResponsebody() {
        return responsebody;
    }
}
