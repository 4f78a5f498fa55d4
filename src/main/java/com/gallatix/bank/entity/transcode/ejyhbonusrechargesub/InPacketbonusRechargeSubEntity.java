package com.gallatix.bank.entity.transcode.ejyhbonusrechargesub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbonusRechargeSubEntity extends JsonResponse {

    public InPacketbonusRechargeSubEntity() {
        super(null);
    }
}
