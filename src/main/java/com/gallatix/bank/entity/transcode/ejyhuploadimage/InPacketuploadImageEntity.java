/*
 * Wraps the image upload reply as JsonResponse<InPacketuploadImageBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhuploadimage;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketuploadImageEntity extends JsonResponse<InPacketuploadImageBody> {

    private InPacketuploadImageBody responsebody;

    public InPacketuploadImageEntity() {
        super(null);
    }

    public InPacketuploadImageBody getResponsebody() {
        return responsebody;
    }
}
