/*
 * Typed reply for the mpos receipt call; the class never assigns responsebody itself, so
 * getResponsebody returns null until it is filled from outside.
 */
package com.gallatix.bank.entity.transcode.ejyhmposreceipt;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketmposReceiptEntity extends JsonResponse<InPacketmposReceiptBody> {

    private InPacketmposReceiptBody responsebody;

    public InPacketmposReceiptEntity() {
        super(null);
    }

    public InPacketmposReceiptBody getResponsebody() {
        return responsebody;
    }
}
