/*
 * Reply body for nearbyShop, holding the shops found as a list of StoreIntroduction entries.
 */
package com.gallatix.bank.entity.transcode.ejyhnearbyshop;

import java.util.List;

public class InPacketnearbyShopBody {

    private List<StoreIntroduction> shopList;

    public List<StoreIntroduction> getShopList() {
        return shopList;
    }
}
