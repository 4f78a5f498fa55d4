package com.gallatix.bank.entity.transcode.ejyhappreciationsub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketappreciationSubEntity extends JsonResponse {

    public InPacketappreciationSubEntity() {
        super(null);
    }
}
