// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener): place search results.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
