// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.sug.SuggestionSearch): no search service here;
// the app only registers its listener.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }
}
