package com.gallatix.bank.entity.transcode.ejyhaddcertification;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddCertificationEntity extends JsonResponse {

    public InPacketaddCertificationEntity() {
        super(null);
    }
}
