/*
 * Typed reply for the order call, binding JsonResponse to InPacketorderBody and exposing it
 * through getResponsebody.
 */
package com.gallatix.bank.entity.transcode.ejyhorder;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketorderEntity extends JsonResponse<InPacketorderBody> {

    private InPacketorderBody responsebody;

    public InPacketorderEntity() {
        super(null);
    }

    public InPacketorderBody getResponsebody() {
        return responsebody;
    }
}
