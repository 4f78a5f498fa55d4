package com.gallatix.bank.entity.transcode.ejyhdelorder;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketdelOrderEntity extends JsonResponse {

    public InPacketdelOrderEntity() {
        super(null);
    }
}
