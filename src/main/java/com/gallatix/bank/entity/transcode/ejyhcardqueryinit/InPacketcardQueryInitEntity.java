package com.gallatix.bank.entity.transcode.ejyhcardqueryinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketcardQueryInitEntity extends JsonResponse {

    public InPacketcardQueryInitEntity() {
        super(null);
    }
}
