/*
 * Typed response for isProvider, binding JsonResponse to InPacketisProviderBody.
 */
package com.gallatix.bank.entity.transcode.ejyhisprovider;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketisProviderEntity extends JsonResponse<InPacketisProviderBody> {

    /**
     * Nothing assigns it in this class, so it is null unless set through reflection.
     */
    private InPacketisProviderBody responsebody;

    public InPacketisProviderEntity() {
        super(null);
    }

    public InPacketisProviderBody getResponsebody() {
        return responsebody;
    }
}
