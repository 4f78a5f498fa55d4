package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbankCdFourEleAuthInitEntity extends JsonResponse {

    public InPacketbankCdFourEleAuthInitEntity() {
        super(null);
    }
}
