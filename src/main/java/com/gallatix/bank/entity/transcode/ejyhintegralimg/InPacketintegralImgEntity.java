/*
 * Typed response for integralImg, binding JsonResponse to InPacketintegralImgBody.
 */
package com.gallatix.bank.entity.transcode.ejyhintegralimg;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketintegralImgEntity extends JsonResponse<InPacketintegralImgBody> {

    /**
     * This class never assigns it and has no setter, so it is null unless set through reflection.
     */
    private InPacketintegralImgBody responsebody;

    public InPacketintegralImgEntity() {
        super(null);
    }

    public InPacketintegralImgBody getResponsebody() {
        return responsebody;
    }
}
