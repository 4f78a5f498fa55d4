// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.PoiSearch): no search service here; every
// search answers the listener, on the main thread, with a NETWORK_ERROR result.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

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
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiResult(new PoiResult());
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetPoiDetailResult(new PoiDetailResult());
            }
        });
        return true;
    }
}
