// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiSearch): answers from the stand-in's own table of
// places (PlaceTable, the one GeoCoder uses) instead of Baidu's service, on the main thread. A search in a city gives
// the places of that city whose name or address holds the keyword, a page at a time (RESULT_NOT_FOUND when none); a
// detail search gives the place's name, address and point.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        List<PlaceTable.Place> found = PlaceTable.search(option.city, option.keyword);
        int from = option.pageNum * option.pageCapacity;
        if (from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.allPoi = new ArrayList<PoiInfo>();
            for (PlaceTable.Place p : found.subList(from, Math.min(found.size(), from + option.pageCapacity))) {
                PoiInfo info = new PoiInfo();
                info.uid = p.uid;
                info.location = p.location;
                result.allPoi.add(info);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        final PoiDetailResult result = new PoiDetailResult();
        PlaceTable.Place p = PlaceTable.byUid(option.poiUid);
        if (p == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.name = p.name;
            result.address = p.address();
            result.location = p.location;
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
