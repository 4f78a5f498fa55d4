/*
 * Typed on InPacketappInitBody; it passes null to JsonResponse and reads back its own responsebody
 * field, which no code here sets.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketappInitEntity extends JsonResponse<InPacketappInitBody> {

    private InPacketappInitBody responsebody;

    public InPacketappInitEntity() {
        super(null);
    }

    public InPacketappInitBody getResponsebody() {
        return responsebody;
    }
}
