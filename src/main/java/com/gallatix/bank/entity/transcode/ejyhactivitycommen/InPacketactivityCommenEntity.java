/*
 * Typed on InPacketactivityCommenBody; it passes null to the superclass and only reads back its
 * own responsebody field, which stays null unless reflection sets it.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitycommen;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketactivityCommenEntity extends JsonResponse<InPacketactivityCommenBody> {

    private InPacketactivityCommenBody responsebody;

    public InPacketactivityCommenEntity() {
        super(null);
    }

    public InPacketactivityCommenBody getResponsebody() {
        return responsebody;
    }
}
