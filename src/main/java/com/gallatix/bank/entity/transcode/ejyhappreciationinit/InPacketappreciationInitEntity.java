package com.gallatix.bank.entity.transcode.ejyhappreciationinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketappreciationInitEntity extends JsonResponse {

    public InPacketappreciationInitEntity() {
        super(null);
    }
}
