package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbankCdFourEleAuthEntity extends JsonResponse {

    public InPacketbankCdFourEleAuthEntity() {
        super(null);
    }
}
