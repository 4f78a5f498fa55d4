/*
 * Response wrapper typed on InPacketentryActivityBody. It passes null to JsonResponse and exposes
 * its own body field, unassigned by this class.
 */
package com.gallatix.bank.entity.transcode.ejyhentryactivity;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketentryActivityEntity extends JsonResponse<InPacketentryActivityBody> {

    private InPacketentryActivityBody responsebody;

    public InPacketentryActivityEntity() {
        super(null);
    }

    public InPacketentryActivityBody getResponsebody() {
        return responsebody;
    }
}
