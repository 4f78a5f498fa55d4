// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug.SuggestionSearch): answers from the stand-in's own table
// of places (PlaceTable, the one PoiSearch uses) instead of Baidu's service, on the main thread: the names of the
// places of the city that the keyword matches (RESULT_NOT_FOUND when none).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result = new SuggestionResult();
        List<PlaceTable.Place> found = PlaceTable.search(option.city, option.keyword);
        result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        if (!found.isEmpty()) {
            result.allSuggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
            for (PlaceTable.Place p : found) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.uid = p.uid;
                result.allSuggestions.add(info);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
