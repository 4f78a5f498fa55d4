/*
 * Untyped response for setting a shop type; declares no body.
 */
package com.gallatix.bank.entity.transcode.ejyhsetshoptype;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetShopTypeEntity extends JsonResponse {

    public InPacketsetShopTypeEntity() {
        super(null);
    }
}
