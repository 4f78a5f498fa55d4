/*
 * Subclass of raw JsonResponse with no fields of its own that passes null to the superclass.
 */
package com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddGoodsDetailsEntity extends JsonResponse {

    public InPacketaddGoodsDetailsEntity() {
        super(null);
    }
}
