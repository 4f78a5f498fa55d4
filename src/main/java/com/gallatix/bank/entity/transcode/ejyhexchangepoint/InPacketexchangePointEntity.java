package com.gallatix.bank.entity.transcode.ejyhexchangepoint;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketexchangePointEntity extends JsonResponse {

    public InPacketexchangePointEntity() {
        super(null);
    }
}
