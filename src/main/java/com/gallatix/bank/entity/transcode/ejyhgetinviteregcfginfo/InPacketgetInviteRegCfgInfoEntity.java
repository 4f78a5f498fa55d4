/*
 * Reply wrapper for getInviteRegCfgInfo that passes null to the JsonResponse constructor and
 * returns its own responsebody field, which is null until assigned.
 */
package com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getInviteRegCfgInfo 应答报文
 */
public class InPacketgetInviteRegCfgInfoEntity extends JsonResponse<InPacketgetInviteRegCfgInfoBody> {

    private InPacketgetInviteRegCfgInfoBody responsebody;

    public InPacketgetInviteRegCfgInfoEntity() {
        super(null);
    }

    public InPacketgetInviteRegCfgInfoBody getResponsebody() {
        return responsebody;
    }
}
