/*
 * Untyped response for setting a shop address; no body field, only a null-forwarding constructor.
 */
package com.gallatix.bank.entity.transcode.ejyhsetshopaddress;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetShopAddressEntity extends JsonResponse {

    public InPacketsetShopAddressEntity() {
        super(null);
    }
}
