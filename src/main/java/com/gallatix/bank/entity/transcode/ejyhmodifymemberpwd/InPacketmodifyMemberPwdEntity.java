package com.gallatix.bank.entity.transcode.ejyhmodifymemberpwd;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketmodifyMemberPwdEntity extends JsonResponse {

    public InPacketmodifyMemberPwdEntity() {
        super(null);
    }
}
