/*
 * Response wrapper typed to InPacketcashierBody; the constructor passes null to JsonResponse, and
 * getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketcashierEntity extends JsonResponse<InPacketcashierBody> {

    private InPacketcashierBody responsebody;

    public InPacketcashierEntity() {
        super(null);
    }

    public InPacketcashierBody getResponsebody() {
        return responsebody;
    }
}
