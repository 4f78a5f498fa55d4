package com.gallatix.bank.entity.transcode.ejyhbonusrechargeinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbonusRechargeInitEntity extends JsonResponse {

    public InPacketbonusRechargeInitEntity() {
        super(null);
    }
}
