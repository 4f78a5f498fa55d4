/*
 * Untyped response for setting a shop name, with no body field.
 */
package com.gallatix.bank.entity.transcode.ejyhsetshopname;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetShopNameEntity extends JsonResponse {

    public InPacketsetShopNameEntity() {
        super(null);
    }
}
