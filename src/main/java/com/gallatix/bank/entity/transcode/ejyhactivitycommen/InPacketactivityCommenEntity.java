package com.gallatix.bank.entity.transcode.ejyhactivitycommen;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketactivityCommenEntity extends JsonResponse {

    public InPacketactivityCommenEntity() {
        super(null);
    }
}
