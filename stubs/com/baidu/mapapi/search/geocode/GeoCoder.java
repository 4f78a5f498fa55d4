// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCoder): answers from the stand-in's own table of
// places (PlaceTable) instead of Baidu's service, on the main thread. A reverse geocode gives the point it was asked
// about with the address, province, city and district of the nearest place in the table, and the table's places near
// it; a geocode gives the point of the place in the table with that address. Outside the table: RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        List<PlaceTable.Place> near = PlaceTable.near(option.location);
        if (near.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PlaceTable.Place nearest = near.get(0);
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = option.location;
            result.address = nearest.address();
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = nearest.province;
            result.addressDetail.city = nearest.city;
            result.addressDetail.district = nearest.district;
            result.poiList = new ArrayList<PoiInfo>();
            for (PlaceTable.Place p : near) {
                PoiInfo info = new PoiInfo();
                info.uid = p.uid;
                info.location = p.location;
                result.poiList.add(info);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        List<PlaceTable.Place> found = PlaceTable.search(option.city, option.address);
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.address = found.get(0).address();
            result.location = found.get(0).location;
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
