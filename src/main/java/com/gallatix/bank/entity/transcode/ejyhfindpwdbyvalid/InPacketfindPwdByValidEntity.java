package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalid;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketfindPwdByValidEntity extends JsonResponse {

    public InPacketfindPwdByValidEntity() {
        super(null);
    }
}
