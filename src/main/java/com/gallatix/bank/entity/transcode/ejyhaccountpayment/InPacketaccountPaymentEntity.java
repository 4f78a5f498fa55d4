/*
 * Subclass of raw JsonResponse that adds no fields and passes null to the superclass constructor.
 */
package com.gallatix.bank.entity.transcode.ejyhaccountpayment;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaccountPaymentEntity extends JsonResponse {

    public InPacketaccountPaymentEntity() {
        super(null);
    }
}
