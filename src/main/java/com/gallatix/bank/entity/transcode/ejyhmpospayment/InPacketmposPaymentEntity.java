/*
 * Reply holder for mposPayment: the constructor passes null to JsonResponse, and getResponsebody
 * returns responsebody, which this class never assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhmpospayment;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * mposPayment 应答报文，应答体即电子小票
 */
public class InPacketmposPaymentEntity extends JsonResponse<InPacketmposPaymentBody> {

    private InPacketmposPaymentBody responsebody;

    public InPacketmposPaymentEntity() {
        super(null);
    }

    public InPacketmposPaymentBody getResponsebody() {
        return responsebody;
    }
}
