/*
 * Typed response for getViolationDetailList, binding JsonResponse to
 * InPacketgetViolationDetailListBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetviolationdetaillist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getViolationDetailList 应答报文
 */
public class InPacketgetViolationDetailListEntity extends JsonResponse<InPacketgetViolationDetailListBody> {

    /**
     * This class never assigns it and offers no setter, so it is null unless written through
     * reflection.
     */
    private InPacketgetViolationDetailListBody responsebody;

    public InPacketgetViolationDetailListEntity() {
        super(null);
    }

    public InPacketgetViolationDetailListBody getResponsebody() {
        return responsebody;
    }
}
