package com.gallatix.bank.entity.transcode.ejyhcreditrepaysub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketcreditRepaySubEntity extends JsonResponse {

    public InPacketcreditRepaySubEntity() {
        super(null);
    }
}
