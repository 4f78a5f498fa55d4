package com.gallatix.bank.entity.transcode.ejyhloginverify;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketloginVerifyEntity extends JsonResponse {

    public InPacketloginVerifyEntity() {
        super(null);
    }
}
