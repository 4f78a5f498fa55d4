/*
 * Typed reply for queryAppreciation, binding JsonResponse to InPacketappreciationListBody and
 * returning it from getResponsebody, or null before it is filled.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryappreciation;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketqueryAppreciationEntity extends JsonResponse<InPacketappreciationListBody> {

    private InPacketappreciationListBody responsebody;

    public InPacketqueryAppreciationEntity() {
        super(null);
    }

    public InPacketappreciationListBody getResponsebody() {
        return responsebody;
    }
}
