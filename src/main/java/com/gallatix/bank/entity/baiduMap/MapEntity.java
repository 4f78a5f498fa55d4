/*
 * Bundles one AddressDetile and a list of OverlayDetile markers with plain getters and setters.
 * Both parts are Serializable, so the whole object serializes as long as the list implementation
 * it is given does too.
 */
package com.gallatix.bank.entity.baiduMap;

import java.io.Serializable;
import java.util.List;

/**
 * 地图页数据：当前位置和附近商户
 */
public class MapEntity implements Serializable {

    private AddressDetile detile;
    private List<OverlayDetile> overlayDetiles;

    public AddressDetile getDetile() {
        return detile;
    }

    public void setDetile(AddressDetile detile) {
        this.detile = detile;
    }

    public List<OverlayDetile> getOverlayDetiles() {
        return overlayDetiles;
    }

    public void setOverlayDetiles(List<OverlayDetile> overlayDetiles) {
        this.overlayDetiles = overlayDetiles;
    }
}
