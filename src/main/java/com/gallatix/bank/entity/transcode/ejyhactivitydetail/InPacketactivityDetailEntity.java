/*
 * Typed on InPacketactivityDetailBody; it passes null upward and exposes a separate responsebody
 * field through a getter, with nothing here assigning it.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitydetail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketactivityDetailEntity extends JsonResponse<InPacketactivityDetailBody> {

    private InPacketactivityDetailBody responsebody;

    public InPacketactivityDetailEntity() {
        super(null);
    }

    public InPacketactivityDetailBody getResponsebody() {
        return responsebody;
    }
}
