/*
 * Response for setQuickPay typed to InPacketsetQuickPayBody; the body field has no setter, so only
 * reflective writes fill it.
 */
package com.gallatix.bank.entity.transcode.ejyhsetquickpay;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetQuickPayEntity extends JsonResponse<InPacketsetQuickPayBody> {

    private InPacketsetQuickPayBody responsebody;

    public InPacketsetQuickPayEntity() {
        super(null);
    }

    public InPacketsetQuickPayBody getResponsebody() {
        return responsebody;
    }
}
