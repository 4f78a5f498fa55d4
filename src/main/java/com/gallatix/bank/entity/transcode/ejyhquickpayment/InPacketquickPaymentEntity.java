package com.gallatix.bank.entity.transcode.ejyhquickpayment;

import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper for quick payment that reuses InPacketcashierBody from the cashier package as
 * its body type, read through this class's own field.
 */
public class InPacketquickPaymentEntity extends JsonResponse<InPacketcashierBody> {

    private InPacketcashierBody responsebody;

    public InPacketquickPaymentEntity() {
        super(null);
    }

    public InPacketcashierBody getResponsebody() {
        return responsebody;
    }
}
