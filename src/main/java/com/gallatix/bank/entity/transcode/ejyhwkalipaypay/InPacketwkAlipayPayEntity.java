/*
 * Wraps the wkAlipayPay reply as JsonResponse<InPacketwkAlipayPayBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwkalipaypay;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwkAlipayPayEntity extends JsonResponse<InPacketwkAlipayPayBody> {

    private InPacketwkAlipayPayBody responsebody;

    public InPacketwkAlipayPayEntity() {
        super(null);
    }

    public InPacketwkAlipayPayBody getResponsebody() {
        return responsebody;
    }
}
