// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.SearchResult): base of all results and its error codes.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /** The stand-ins have no search service, so their results carry NETWORK_ERROR. */
    public ERRORNO error = ERRORNO.NETWORK_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, NETWORK_ERROR
    }
}
