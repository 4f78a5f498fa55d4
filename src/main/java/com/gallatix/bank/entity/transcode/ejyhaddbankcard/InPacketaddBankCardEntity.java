package com.gallatix.bank.entity.transcode.ejyhaddbankcard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddBankCardEntity extends JsonResponse {

    public InPacketaddBankCardEntity() {
        super(null);
    }
}
