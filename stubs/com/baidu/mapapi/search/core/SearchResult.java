// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.SearchResult): base of all results and its error codes.
package com.baidu.mapapi.search.core;

public class SearchResult {
    /** NETWORK_ERROR until the stand-in that answers sets the outcome of its search. */
    public ERRORNO error = ERRORNO.NETWORK_ERROR;

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, NETWORK_ERROR
    }
}
