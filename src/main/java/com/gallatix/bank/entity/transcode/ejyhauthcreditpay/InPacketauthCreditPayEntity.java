package com.gallatix.bank.entity.transcode.ejyhauthcreditpay;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketauthCreditPayEntity extends JsonResponse {

    public InPacketauthCreditPayEntity() {
        super(null);
    }
}
