/*
 * Typed response for getUserOcrState, binding JsonResponse to InPacketgetUserOcrStateBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetuserocrstate;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getUserOcrState 应答报文
 */
public class InPacketgetUserOcrStateEntity extends JsonResponse<InPacketgetUserOcrStateBody> {

    /**
     * This class never assigns it and offers no setter, so it stays null unless written through
     * reflection.
     */
    private InPacketgetUserOcrStateBody responsebody;

    public InPacketgetUserOcrStateEntity() {
        super(null);
    }

    public InPacketgetUserOcrStateBody getResponsebody() {
        return responsebody;
    }
}
