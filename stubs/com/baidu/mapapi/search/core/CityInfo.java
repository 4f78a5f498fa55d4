// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.CityInfo): a city where a keyword was found.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
