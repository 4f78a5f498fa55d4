package com.gallatix.bank.entity.transcode.ejyhfindpwdbyemail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketfindPwdByEmailEntity extends JsonResponse {

    public InPacketfindPwdByEmailEntity() {
        super(null);
    }
}
