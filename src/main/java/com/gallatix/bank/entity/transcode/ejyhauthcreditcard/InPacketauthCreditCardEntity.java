package com.gallatix.bank.entity.transcode.ejyhauthcreditcard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketauthCreditCardEntity extends JsonResponse {

    public InPacketauthCreditCardEntity() {
        super(null);
    }
}
