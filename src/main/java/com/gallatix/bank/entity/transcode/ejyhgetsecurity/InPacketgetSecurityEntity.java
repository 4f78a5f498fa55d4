/*
 * Typed response for getSecurity, binding JsonResponse to InPacketgetSecurityBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsecurity;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getSecurity 应答报文
 */
public class InPacketgetSecurityEntity extends JsonResponse<InPacketgetSecurityBody> {

    /**
     * It has no setter and no assignment in this class, so it is null unless written through
     * reflection.
     */
    private InPacketgetSecurityBody responsebody;

    public InPacketgetSecurityEntity() {
        super(null);
    }

    public InPacketgetSecurityBody getResponsebody() {
        return responsebody;
    }
}
