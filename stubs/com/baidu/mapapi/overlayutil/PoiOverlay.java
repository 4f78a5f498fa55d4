// Stand-in for the Baidu map sample overlay (com.baidu.mapapi.overlayutil.PoiOverlay): puts search results on
// the map as markers and turns a marker click into onPoiClick(index).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<Marker>();
    private PoiResult poiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return poiResult;
    }

    public void addToMap() {
        markers.clear();
        if (poiResult == null || poiResult.getAllPoi() == null) return;
        for (PoiInfo info : poiResult.getAllPoi()) {
            markers.add(info.location == null ? null : baiduMap.addOverlay(new MarkerOptions().position(info.location)));
        }
    }

    /**
     * Only centres on the first placed marker and keeps the zoom, unlike the SDK sample's overlay,
     * which fits the view to all its markers.
     */
    public void zoomToSpan() {
        for (Marker marker : markers) {
            if (marker != null) {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
                return;
            }
        }
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }
}
