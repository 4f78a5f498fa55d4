package com.gallatix.bank.entity.transcode.ejyhaddcreditcard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddCreditCardEntity extends JsonResponse {

    public InPacketaddCreditCardEntity() {
        super(null);
    }
}
