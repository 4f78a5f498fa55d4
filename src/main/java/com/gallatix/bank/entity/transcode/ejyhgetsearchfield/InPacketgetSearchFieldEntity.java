/*
 * Typed response for getSearchField, binding JsonResponse to InPacketgetSearchFieldBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetsearchfield;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getSearchField 应答报文
 */
public class InPacketgetSearchFieldEntity extends JsonResponse<InPacketgetSearchFieldBody> {

    /**
     * Nothing here assigns it and it has no setter, so it is null unless set through reflection.
     */
    private InPacketgetSearchFieldBody responsebody;

    public InPacketgetSearchFieldEntity() {
        super(null);
    }

    public InPacketgetSearchFieldBody getResponsebody() {
        return responsebody;
    }
}
