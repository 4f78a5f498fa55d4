/*
 * Response wrapper typed on InPacketCooperatorBody. It passes null up to JsonResponse and exposes
 * its own body field, which this class never assigns. InPacketcooperatorInitEntity subclasses it
 * without adding members.
 */
package com.gallatix.bank.entity.transcode.ejyhcooperatorinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketCooperatorEntity extends JsonResponse<InPacketCooperatorBody> {

    private InPacketCooperatorBody responsebody;

    public InPacketCooperatorEntity() {
        super(null);
    }

    public InPacketCooperatorBody getResponsebody() {
        return responsebody;
    }
}
