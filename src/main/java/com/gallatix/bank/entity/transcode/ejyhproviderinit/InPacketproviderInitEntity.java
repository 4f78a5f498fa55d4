/*
 * Typed reply for providerInit, passing null to JsonResponse and exposing the provider body
 * through getResponsebody.
 */
package com.gallatix.bank.entity.transcode.ejyhproviderinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketproviderInitEntity extends JsonResponse<InPacketproviderInitBody> {

    private InPacketproviderInitBody responsebody;

    public InPacketproviderInitEntity() {
        super(null);
    }

    public InPacketproviderInitBody getResponsebody() {
        return responsebody;
    }
}
