/*
 * Typed reply for nearbyShop, passing null to the JsonResponse constructor and exposing the shop
 * list body through getResponsebody.
 */
package com.gallatix.bank.entity.transcode.ejyhnearbyshop;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketnearbyShopEntity extends JsonResponse<InPacketnearbyShopBody> {

    private InPacketnearbyShopBody responsebody;

    public InPacketnearbyShopEntity() {
        super(null);
    }

    public InPacketnearbyShopBody getResponsebody() {
        return responsebody;
    }
}
