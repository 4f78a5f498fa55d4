package com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketgetInviteRegCfgInfoEntity extends JsonResponse<InPacketgetInviteRegCfgInfoBody> {

    private InPacketgetInviteRegCfgInfoBody responsebody;

    public InPacketgetInviteRegCfgInfoEntity() {
        super(null);
    }

    public InPacketgetInviteRegCfgInfoBody getResponsebody() {
        return responsebody;
    }
}
